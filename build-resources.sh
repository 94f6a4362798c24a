#!/usr/bin/env bash
# Makes R with Debian's aapt and packages the resources and assets for Robolectric's binary mode.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
# The ffmpeg stand-in joins the app's own assets here.
rm -rf "$T/assets" && mkdir -p "$T/assets" && cp -r src/main/assets/. "$T/assets/"
cp stubs/ffmpeg "$T/assets/ffmpeg"
res=(-S src/main/res)          # with this aapt the leftmost -S wins: the app's res first
pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"   # AAR classes on both class paths
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
