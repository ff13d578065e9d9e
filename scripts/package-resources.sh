#!/usr/bin/env bash
# Packages src/main/res with the AARs' resources through Debian's aapt: generates R for the app's
# package and for every other package whose R the code imports, writes target/resources.ap_ for
# Robolectric, and puts each AAR's classes on the class path (target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aars gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/classes
no_res='^common-[0-9]'   # AARs whose resources this aapt can't read: classes only
res_args=() pkgs=(com.zaltero.uiextensions com.zaltero.pdfscan com.zaltero.sdk com.zaltero.mobile.pdf.lite com.edmodo.cropper)
for a in "$aars"/*.aar; do
  d=${a%.aar}; [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")"); }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd target/classes && unzip -qo "../../$j"); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! basename "$d" | grep -qE "$no_res"; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
