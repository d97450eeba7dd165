#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks those that copy-dependencies left in target/aars,
# puts their classes beside the app's (test-scope ones beside the tests'), and runs aapt once to make
# R for the app and every AAR package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
packages=()
for aar in aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=aars/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    classes=classes
    [ "$scope" = test ] && classes=test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" '*.class' -d "$classes" || [ $? = 11 ]; }
    done
    if [ "$scope" != test ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_
