#!/usr/bin/env bash
# Build step (called by pom.xml): unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# class path, and links src/main/res with the AARs' res through Debian's aapt v1 into one R (for the app package
# and every --extra-packages name) and the resource package that Robolectric reads.
set -euo pipefail
target=$1; base=$2
out=$target/aar; gen=$target/generated-sources/r
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen" "$target/classes"
res=(); pkgs=com.dalvevio.superapp
for f in "$target"/aar-files/*.aar; do
  d=$out/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  # kotlinc finds an AAR's top-level Kotlin functions (e.g. viewModelScope) through its META-INF/*.kotlin_module.
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 fixes, on the unpacked copies: <id name=x/>, format= on redeclared android: attrs, forward @id/ refs.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# src/main/assets (e.g. litepal.xml) goes into the package too, where Robolectric's AssetManager reads it.
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  ${assets[@]+"${assets[@]}"} "${res[@]}" --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
