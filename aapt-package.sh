#!/bin/bash
# Packs the manifest, src/main/res and src/main/assets into target/app.ap_ with Debian's aapt.
# Each shipped resource gets the id that the committed R.java gives it, through a public.xml
# written here from R.java for the resources that res/ holds.
set -e
res=target/res
rm -rf "$res"
mkdir -p "$res"
cp -r src/main/res/. "$res"
R=src/main/java/com/zalriria/android/fun4kids/kidsmathlite/R.java
{
    echo '<resources>'
    sed -n 's/.*class \([a-z]*\) {.*/\1/p; s/.*int \([A-Za-z0-9_]*\)=\(0x[0-9a-f]*\);.*/\1 \2/p' "$R" |
    while read -r name id; do
        if [ -z "$id" ]; then type=$name; continue; fi
        case $type in
            string|color) pattern="<$type name=\"$name\"" ;;
            array) pattern="<string-array name=\"$name\"" ;;
            id) pattern="<item type=\"id\" name=\"$name\"" ;;
            *) ls "$res/$type"/"$name".* >/dev/null 2>&1 && pattern="" || continue ;;
        esac
        if [ -z "$pattern" ] || grep -qs "$pattern" "$res"/values/*.xml; then
            echo "    <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
        fi
    done
    echo '</resources>'
} > "$res/values/public.xml"
aapt package -f -0 wav -M src/main/AndroidManifest.xml -S "$res" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
