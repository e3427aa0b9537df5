#!/bin/sh
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar and target/aar-test, puts their classes on the class path, and compiles the app's
# and the libraries' resources with Debian's aapt into R classes and target/resources.ap_.
set -e
T=target
RES=""
PKGS=""
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
    d=${aar%.aar}
    case $aar in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    case $aar in $T/aar-test/*) continue ;; esac
    if [ -d "$d/res" ]; then
        # aapt 1 rejects the short <id name="x"/> tag
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
        RES="$RES -S $d/res"
    fi
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}"
