#!/usr/bin/env bash
# Build step: unpacks the AARs (classes to target/aar-classes), makes R and the resources apk with aapt,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=() packages=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/aar-classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)"
# The app keeps its own Manifest.java (the permission constant).
rm -f $T/generated-sources/r/com/norvivex/huamuoa/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norvivex.huamuoa
PROPS
