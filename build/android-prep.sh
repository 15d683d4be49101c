#!/bin/bash
# Unpacks the AARs' resources (their classes are unpacked by build/libs), links the app's resources with Debian's aapt and writes R and BuildConfig.
# args: <project dir> <build dir> <framework-res.apk> <extra R packages a:b> <WeChat app id>
set -euo pipefail
base=$1; out=$2; fw=$3
mkdir -p "$out/aar" "$out/generated-sources/r"
res=(); pkgs=()
uz() { unzip -qq -o "$@"; }
unpack() { # $1 aar file
  local n d; n=$(basename "$1" .aar); d="$out/aar/$n"
  rm -rf "$d"; mkdir -p "$d"
  uz "$1" -d "$d"; rm -rf "$d/jni" "$d/lint.jar"
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # rewrite aapt2-era res that aapt 1 rejects (unpacked copy only)
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for f in "$out"/aar-files/*.aar; do [ -f "$f" ] && unpack "$f"; done
[ -n "${4:-}" ] && pkgs+=("$4")
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
mkdir -p "$out/generated-sources/r/com/selvenor/petalarm"
cat > "$out/generated-sources/r/com/selvenor/petalarm/BuildConfig.java" <<JAVA
package com.selvenor.petalarm;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selvenor.petalarm";
    public static final String WX_APPID = "${5:-}";
}
JAVA
