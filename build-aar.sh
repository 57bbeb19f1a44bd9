#!/bin/bash
# Puts the classes of the library AARs on the class paths and runs aapt once, making R for the
# app and for every library package, and the resources apk that Robolectric loads.
# Arguments: the build directory and the framework-res.apk given to aapt as -I.
set -e
out="$1"
framework="$2"
cd "$(dirname "$0")"
mkdir -p "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r" src/main/assets

unpack() {   # unpack <aar folder> <classes destination>; prints each library's res option
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        # a test AAR that main code has too is on the class path already
        [ "$1" = "$out/aar/test" ] && [ -e "$out/aar/main/$(basename "$aar")" ] && continue
        dir="$out/aar/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
        fi
        if [ -f "$dir/classes.jar" ]; then
            (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF)
        fi
    done
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/aar-test-classes"

resources=()
packages=()
for dir in "$out"/aar/unpacked/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    "${resources[@]}" -A src/main/assets -I "$framework" -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
