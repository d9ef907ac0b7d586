#!/usr/bin/env bash
# Run by `mvn generate-sources` (exec-maven-plugin) after maven-dependency-plugin
# has copied every AAR (compile and test scope) to target/aars/.
#  1. unzips each AAR into target/aars/<name>/ and its classes.jar (and libs/*.jar)
#     into target/classes, so javac and the test class path see them;
#  2. runs Debian's aapt over the app's res plus every AAR's res, writing R.java for
#     the app and for each library that has an R.txt, and the resource apk
#     Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
out=target
classes=$out/classes
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$classes" "$gen"
res_args=()
packages=()
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [[ " ${packages[*]} " == *" $pkg "* ]] || packages+=("$pkg")  # two AARs may share one
  fi
done

rm -rf "$classes/META-INF"   # the libraries' version stamps and manifests

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"
echo "aapt: ${#packages[@]} of $(ls "$out"/aars/*.aar | wc -l) AARs have an R, R classes for uk.co.taltevex.android:$extra"
