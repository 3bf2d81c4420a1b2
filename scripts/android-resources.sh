#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AAR libraries on the class path
# (androidx.test ones, which Robolectric brings, on the test class path) and has Debian's aapt
# make R for the app and for each library package with resources, plus target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resdirs=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  case "$name" in androidx.test*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$out/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# The app's assets, with the PrintView font (layout_profile_node_level1): a copy of the machine's
# DejaVu Sans Mono (Debian's fonts-dejavu-core)
rm -rf "$target/assets" && cp -r src/main/assets "$target/assets" && mkdir -p "$target/assets/fonts"
cp /usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf "$target/assets/fonts/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A "$target/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric lists an asset folder's subfolders only from the archive's folder entries, which aapt
# does not write: add them (jar writes an entry for each folder it is given).
(cd "$target" && jar uf0M resources.ap_ assets)
