#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and target/aar-test, puts their classes on the
# class path and compiles src/main/res with their res/ into target/resources.ap_, writing R.java
# for the app, the SDK and each AAR's package.
set -euo pipefail
mkdir -p target/classes target/test-classes target/generated-sources/r
packages=(com.callebex.sdk)
resources=()
[ -d src/main/res ] && resources+=(-S src/main/res)
unpack() { # unpack AAR into DIR, and its classes into CLASSES
    rm -rf "$2" && mkdir -p "$2" && (cd "$2" && jar xf "$1")
    if [ -f "$2/classes.jar" ]; then (cd "$3" && jar xf "$2/classes.jar"); fi
}
for aar in target/aar/*.aar; do
    [ -f "$aar" ] || continue
    dir=$PWD/${aar%.aar}
    unpack "$PWD/$aar" "$dir" target/classes
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is a source file of the project.
    [ "$package" != androidx.cardview ] && packages+=("$package")
done
for aar in target/aar-test/*.aar; do
    [ -f "$aar" ] && unpack "$PWD/$aar" "$PWD/${aar%.aar}" target/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
