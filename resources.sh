#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR dependencies that copy-dependencies left in
# target/aar, puts their classes in target/classes, compiles the app's resources with theirs through
# Debian's aapt into R classes and target/resources.ap_, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar-unpacked"
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
libraries=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then libraries+=(-S "$dir/res"); fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libraries[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview:androidx.swiperefreshlayout:com.github.lzyzsd.circleprogress:com.orm.dsl:com.rey.material \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fendanex.gamebooster
PROPERTIES
