#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to target/aars and builds the resources with aapt:
# classes into <build dir>/support-classes, R.java into <build dir>/generated-sources/r, <build dir>/resources.ap_.
set -e
cd "$(dirname "$0")"
t=$(realpath -m "${1:-target}")
rm -rf $t/aar-x $t/apklib $t/support-classes $t/generated-sources/r
mkdir -p $t/aar-x $t/apklib $t/support-classes $t/generated-sources/r
res=() pkgs=()
for f in $t/aars/*.aar; do
  d=$t/aar-x/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  [ -f "$d/classes.jar" ] && (cd $t/support-classes && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in $t/aars/*.apklib; do
  (cd $t/apklib && jar xf "$f")
  res+=(-S $t/apklib/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/apklib/AndroidManifest.xml | head -1)")
done
rm -rf $t/support-classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F $t/resources.ap_
