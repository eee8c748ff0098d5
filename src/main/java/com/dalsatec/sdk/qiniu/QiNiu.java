/*
 * Uploads a local file as a multipart POST and reports a result URL through QiNiuListener.
 * SubmitPostStatic starts a new thread that calls SubmitPost with the fixed uploadUrl. SubmitPost
 * sends the file and a token field. On HTTP 200 it reads "key" from the JSON reply and passes host
 * plus that key. On a non-200 status, unparsable reply or IOException it passes an empty string.
 */
package com.dalsatec.sdk.qiniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QiNiu {

    /**
     * Prefix joined to the returned key to build the URL handed to the listener.
     */
    public static String  host = "http://cdn.example/";

    /**
     * Address the upload is posted to.
     */
    public static String  uploadUrl = "https://up.qiniu.com/";




    /**
     * Each call starts its own thread, so the listener runs on that background thread and not on
     * the UI thread.
     */
    public static void SubmitPostStatic(final String filepath,final QiNiuListener listener) {
        new Thread(){
            @Override
            public void run() {
                QiNiu qiNiu =new QiNiu();
                qiNiu.SubmitPost(uploadUrl,filepath,listener);
            }
        }.start();
    }


    /**
     * Blocks until the request ends, and shuts down the client's connection manager on every path
     * through the finally block.
     */
    public void SubmitPost(String uri, String filepath,QiNiuListener listener) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(uri);
            File file = new File(filepath);
            FileBody bin = new FileBody(file);

            StringBody tokenBody = new StringBody("YOUR_QINIU_UPLOAD_TOKEN");
            MultipartEntity entity = new MultipartEntity();
            // The form fields are named "file" and "token".
            entity.addPart("file", bin);
            entity.addPart("token", tokenBody);
            httppost.setEntity(entity);


            HttpResponse response = httpclient.execute(httppost);
            // 控制返回Http状态码
            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 counts as success; any other code, including other 2xx codes,
            // reports "".
            if (statusCode == HttpStatus.SC_OK) {
                System.out.println("服务器正常响应.....");
                HttpEntity resEntity = response.getEntity();
                String content = EntityUtils.toString(resEntity);
                String k ="";
                try {
                    // A reply that is not a JSON object makes parsing throw, and the catch turns
                    // that into an empty result.
                    JSONObject  jsonObject = JSON.parseObject(content);
                    k = jsonObject.getString("key");
                    listener.onUploadOver(host+k);
                }catch (Exception e){
                    listener.onUploadOver("");
                }
            } else {
                System.out.println("服务器不响应....." + statusCode);
                listener.onUploadOver("");
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onUploadOver("");
        }finally{
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }



    public static void main(String []args){

    }


}
