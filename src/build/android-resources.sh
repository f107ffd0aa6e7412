#!/usr/bin/env bash
# Build step run by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class paths (target/classes for the app's, target/test-classes
# for the tests'), makes R and target/resources.ap_ with aapt, and tells Robolectric where that
# resource package is.
set -euo pipefail
base=$1
target=$2
res_dirs=()
packages=()

unpack() { # $1: folder of .aar files, $2: folder their classes go to
    mkdir -p "$2"
    for aar in "$target/aar/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # The project's own ComponentRuntime takes the place of the library's.
            [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' 'com/google/firebase/components/ComponentRuntime*' \
                -d "$2" > /dev/null
        done
        if [ "$1" = main ] && [ -d "$dir/res" ]; then
            res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

unpack main "$target/classes"
unpack test "$target/test-classes"

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
