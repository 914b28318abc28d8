#!/usr/bin/env bash
# Maven's generate-sources phase runs this from the project's root, after copying the support
# library's AARs to target/aar. Maven puts no AAR on a class path, so their classes are unpacked
# into target/classes; aapt then compiles the app's resources and theirs into R.java sources and
# the resource APK that Robolectric loads.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/hydra.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"
