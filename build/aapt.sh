#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that build-classpath listed, puts their
# classes on the class path (test-only ones under test-classes) and runs Debian's aapt once over
# the app's and the libraries' resources, which gives the R classes and the APK Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/aapt"
mkdir -p "$out/aar" "$out/generated-sources/aapt" "$out/classes" "$out/test-classes"
main=":$(cat "$out/aars-main.txt"):"
resDirs=()
packages=()
for aar in $(tr ':' ' ' < "$out/aars-test.txt"); do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$out/test-classes
    case $main in *":$aar:"*) dest=$out/classes ;; esac
    if [ -f "$dir/classes.jar" ]; then (cd "$dest" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (v1) reads neither <id name=".."/> in values, a format on android: attrs inside
        # declare-styleable, nor a forward @id/ reference in a layout: rewrite the unpacked copies.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        resDirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resDirs[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/aapt" \
    --extra-packages "$extra" -F "$out/relaxingsounds.apk"
