package com.dalsatec.sdk.ads;

/**
 * Declared by Manager only; no InMobi ad is shown.
 */
public class LidashuInMobiAds {
}
