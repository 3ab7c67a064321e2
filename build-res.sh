#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar-files,
# puts their classes into target/classes, and runs aapt once over the app's res/ and the support AARs' res/,
# giving R for every package the code imports and target/resources.ap_ with Robolectric's test_config.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
pkgs=com.zendevan:com.galdetix.env:com.galdetix.epermission:com.galdetix.pushlibrary:com.jaltetor.upgradecore:com.ralterix.sdk:io.flutter.plugins.webviewflutter:com.galnerel.flutter2345_face:com.galnerel.flutter2345_push
res=()
for aar in $t/aar-files/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    case "$(basename "$aar")" in com.android.support.*) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -A src/main/assets --extra-packages "$pkgs" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elrevan\n' \
    "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
