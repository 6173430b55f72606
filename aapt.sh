#!/bin/sh
# Run by Maven in generate-sources, after the AndroidX AARs are copied into target/aar/<scope>/.
# Unpacks each AAR's classes for the compiler and the tests, builds the resource APK and the
# libraries' R classes with Debian's aapt, fails when aapt gives a name of the checked-in R.java
# files another id, and points Robolectric at the APK.
set -e
cd "$(dirname "$0")"
T=$PWD/target
GEN=$T/generated-sources/aapt
rm -rf "$T/aar-x" "$GEN"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

res=""
packages=""
for aar in "$T"/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=$T/classes
    [ "$scope" = test ] && classes=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$scope" != test ] && [ -s "$dir/R.txt" ]; then
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor a format on an android: attr in a styleable.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
                -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|g' {} +
            res="$res -S $dir/res"
        fi
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
    -F "$T/resources.ap_" -J "$GEN" --extra-packages "${packages#:}"

# "class.name value" for every int of an R.java, in decimal.
ids() {
    sed -n -e 's/.*static final class \([a-z]*\) .*/C \1/p' \
        -e 's/.*static final int \([A-Za-z0-9_]*\) *= *\([0-9a-fx]*\);.*/\1 \2/p' "$1" |
    awk 'function dec(s,  i, n) { n = 0; for (i = 3; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return n }
         $1 == "C" { c = $2; next }
         { v = $2; if (v ~ /^0x/) v = dec(v); printf "%s.%s %d\n", c, $1, v }'
}
ids "$GEN/com/draletro/cryptogram/R.java" > "$T/aapt-ids.txt"
rm "$GEN/com/draletro/cryptogram/R.java"
for r in src/main/java/com/draletro/cryptogram/R.java src/main/java/androidx/savedstate/ktx/R.java; do
    ids "$r" | awk -v r="$r" 'NR == FNR { id[$1] = $2; next }
        ($1 in id) && id[$1] != $2 { print "aapt gives " $1 " the id " id[$1] ", " r " gives " $2; bad = 1 }
        END { exit bad }' "$T/aapt-ids.txt" -
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.draletro.cryptogram
EOF
