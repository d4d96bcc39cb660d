#!/bin/bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars), puts their classes on the
# class path, and links the app's, the stand-ins' and the libraries' resources with Debian's aapt
# into R classes and the resource package that Robolectric loads (test_config.properties).
set -e
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/test-classes/com/android/tools $out/generated-sources/r
res=(-S src/main/res -S stubs/res)
pkgs=com.kyo.expandablelayout
for f in $out/aars/*.aar $out/test-aars/*.aar; do
    d=$out/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    classes=$out/classes
    case "$f" in $out/test-aars/*) classes=$out/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $classes; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $out/generated-sources/r \
    -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages $pkgs -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.teltano.postermaker
END
