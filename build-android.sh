#!/usr/bin/env bash
# Called by Maven (generate-sources): puts the classes of the AARs on the class paths,
# runs Debian's aapt over src/main/res (R.java and the resource apk) and writes Robolectric's config.
set -e
t=${1:-target}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt" "$t/aar/x"
for a in "$t"/aar/test/*.aar; do
  out=$t/test-classes
  [ -f "$t/aar/main/$(basename "$a")" ] && out=$t/classes
  unzip -qo "$a" classes.jar -d "$t/aar/x"
  unzip -qo "$t/aar/x/classes.jar" -d "$out"
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/aapt" -S src/main/res \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
# the committed Manifest.java stays the only one
rm -f "$t/generated-sources/aapt/com/pelbelio/goodteacher/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelbelio.goodteacher
PROPS
