#!/usr/bin/env bash
# Part of the ApkChecker install-folder stand-in (see apkchecker.sh): strips the literal quotes the
# Windows commands carry, maps a Windows join "X\N" to "X\/N" when the folder "X\" exists and "X\N"
# does not, and hands on to the real tool. Its error output goes to a log, as the tool never reads it.
tool=$1; shift
work=${APKCHECKER_WORK:?}
args=()
for a in "$@"; do
  a=${a//\"/}
  pre=
  if [[ $a == -o?* ]]; then pre=-o; a=${a#-o}; fi
  if [[ ! -e $a && $a == *\\* && -d ${a%\\*}\\ ]]; then a="${a%\\*}\\/${a##*\\}"; fi
  args+=("$pre$a")
done
exec 2>>"$work/tools.log"
case $tool in
  aapt) exec aapt "${args[@]}" ;;
  7z) exec 7z "${args[@]}" ;;
  dex2jar) exec java -cp "$(cat "$work/dex2jar.cp")" com.googlecode.dex2jar.tools.Dex2jarCmd "${args[@]}" ;;
  baksmali) exec java -cp "$(cat "$work/smali.cp")" org.jf.baksmali.main "${args[@]}" ;;
esac
