#!/usr/bin/env bash
# Build step run by Maven in generate-sources. Maven puts no AAR on a class path, so each AAR that
# copy-dependencies left in target/aar/{main,test} is unpacked: its classes.jar and libs/*.jar go to
# target/classes (main) or target/aar-test-classes (test only), its res folder to aapt. Debian's aapt
# then makes R.java (the app's and each library's package) and the resources apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target

unpack() { # $1: main or test, $2: where the classes go
    [ -e "$T/aar-x/.$1" ] && return
    mkdir -p "$2"
    find "$T/aar/$1" -name '*.aar' | sort | while read -r aar; do
        rel=${aar#"$T/aar/$1/"}
        if [ "$1" = test ] && [ -e "$T/aar/main/$rel" ]; then continue; fi
        x=$T/aar-x/${rel%.aar}
        mkdir -p "$x"
        (cd "$x" && jar xf "$aar")
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
        done
    done
    rm -rf "$2/META-INF"
    touch "$T/aar-x/.$1"
}

unpack main "$T/classes"
unpack test "$T/aar-test-classes"

res=(-S src/main/res)
pkgs=()
while read -r m; do
    d=$(dirname "$m")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
done < <(find "$T/aar-x" -name AndroidManifest.xml | sort | while read -r m; do
    rel=${m#"$T/aar-x/"}
    if [ -e "$T/aar/main/$(dirname "$rel").aar" ]; then echo "$m"; fi
done)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
