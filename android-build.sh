#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build dir>/aar, puts their classes on the class path
# and compiles the app's and their resources with aapt into R classes and resources.ap_.
# Usage: android-build.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
rm -rf "$out/generated-sources/r"/*

unpack() { # unpack <aar> <classes dir> <into dir>
    rm -rf "$3" && mkdir -p "$3"
    unzip -q -o "$1" -d "$3"
    [ -f "$3/classes.jar" ] && unzip -q -o "$3/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$3"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
    return 0
}

for aar in "$out"/aar/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$out/test-classes" "$out/aar/x/test/$(basename "$aar" .aar)"
done

res=()
packages=com.taldeno.shared
for aar in "$out"/aar/main/*.aar; do
    dir="$out/aar/x/main/$(basename "$aar" .aar)"
    unpack "$aar" "$out/classes" "$dir"
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the aapt2 shorthand <id name="x"/>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
