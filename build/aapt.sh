#!/bin/sh
# Builds the app's resources with Debian's aapt (v1): R classes for the app and every AAR package, and
# target/resources.ap_ for Robolectric. Usage: sh build/aapt.sh TARGET_DIR FRAMEWORK_RES_APK
# aapt v1 predates some AAR constructs, so each AAR's res is copied and rewritten first (BUILD-DESIGN.md section 5).
set -e
target=$1
framework=$2
res_copy="$target/aar-res"
rm -rf "$res_copy" "$target/generated-sources/aapt"
mkdir -p "$res_copy" "$target/generated-sources/aapt"
dirs=""
packages=""
for d in "$target"/aar/*.aar.d; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  copy="$res_copy/$(basename "$d")"
  cp -r "$d/res" "$copy"
  rm -rf "$copy"/values-v3[0-9]* "$copy"/values-v4[0-9]*
  find "$copy" -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|android:lStar="[^"]*"||g' \
    -e '/<attr name="android:lStar"[^>]*\/>/d' \
    -e '/<item name="android:lStar">.*<\/item>/d' {} +
  dirs="$dirs -S $copy"
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res $dirs \
  --extra-packages "${packages#:}" \
  -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
# the app's own R.java is committed (src/main/java/ru/norvotix/messages/R.java); aapt's copy would clash with it
rm -f "$target/generated-sources/aapt/ru/norvotix/messages/R.java"
