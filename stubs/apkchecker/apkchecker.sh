#!/usr/bin/env bash
# Stand-in for ApkChecker's Windows install folder (cmd\aapt.exe, cmd\7z.exe, cmd\d2j-dex2jar.bat,
# cmd\baksmali.jar and data\ beside the tool). It lays out a working folder in which those literal
# names exist: small wrappers that strip the literal quotes and hand on to Debian's aapt and 7z, and
# to dex2jar and baksmali from Maven Central, and links to the data tree. Then it runs the tool there.
#   stubs/apkchecker/apkchecker.sh check|dump <apk-or-dir> [--check_apk_only|--check_apk_more]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
work=$root/target/apkchecker
real_java=$(readlink -f "$(command -v java)")
mkdir -p "$work/bin"

[[ -f $root/target/classes/com/qihoo/paysdk/tool/ApkChecker.class ]] || mvn -q -f "$root/pom.xml" compile
for t in dex2jar smali; do
  [[ -s $work/$t.cp ]] || mvn -q -f "$here/$t/pom.xml" dependency:build-classpath -Dmdep.outputFile="$work/$t.cp" >&2
done

# The tool asks for programs named with quotes and backslashes, found on PATH.
for t in aapt 7z; do
  printf '#!/bin/sh\nexec "%s/handon.sh" %s "$@"\n' "$here" "$t" > "$work/bin/\".\\cmd\\$t.exe\""
done
printf '#!/bin/sh\nexec "%s/handon.sh" dex2jar "$@"\n' "$here" > "$work/bin/\".\\cmd\\d2j-dex2jar.bat\""
printf '#!/bin/sh\nif [ "$1" = -jar ] && [ "$2" = %s ]; then shift 2; exec "%s/handon.sh" baksmali "$@"; fi\nexec "%s" "$@"\n' \
  "'\".\\cmd\\baksmali.jar\"'" "$here" "$real_java" > "$work/bin/java"
chmod +x "$work/bin/"*

# .\data\<path with backslashes> -> data/<path>
find "$work" -maxdepth 1 -name '.\\data\\*' -delete
(cd "$root/data" && find . -type f) | while read -r f; do
  f=${f#./}
  ln -s "$root/data/$f" "$work/.\\data\\${f//\//\\}"
done

[[ $# -ge 2 ]] || { echo "usage: $0 check|dump <apk-or-dir> [--check_apk_only|--check_apk_more]" >&2; exit 2; }
target=$(readlink -m "$2")
[[ $target != *[[:space:]]* ]] || { echo "paths with white space can't pass to the tool's commands: $target" >&2; exit 2; }
cd "$work"
export APKCHECKER_WORK=$work
PATH="$work/bin:$PATH" exec "$real_java" -cp "$root/target/classes" com.qihoo.paysdk.tool.ApkChecker "$1" "$target" "${@:3}"
