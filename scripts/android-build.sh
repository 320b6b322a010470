#!/usr/bin/env bash
# Called by Maven in generate-sources: puts the classes of every AAR on the class path (target/classes, or
# target/test-classes for test-only AARs), links the app's and the AARs' resources with Debian's aapt into the
# resource apk that Robolectric loads, and writes R for the app and for every AAR's package.
# Usage: android-build.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$target/generated-sources/r"

unpack() { # aar -> its folder, named by a hash of its path
  local dir="$target/aars/$(printf '%s' "$1" | md5sum | cut -c1-16)"
  [ -d "$dir" ] || { mkdir -p "$dir.tmp" && unzip -q -o "$1" -d "$dir.tmp" && mv "$dir.tmp" "$dir"; }
  echo "$dir"
}
classes_into() { # aar folder, classes folder
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
  done
  rm -rf "$2/META-INF" "$2/module-info.class"
}

main_aars=$(tr ':' '\n' < "$target/aar-main.txt" | sed '/^$/d')
res_args=(); packages=(); : > "$target/aar-res-dirs.txt"
for aar in $main_aars; do
  dir=$(unpack "$aar")
  classes_into "$dir" "$target/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  # the old support library brings classes only: aapt 1 takes its attrs for duplicates of AndroidX's
  case "$aar" in */com/android/support/*|*/android/arch/*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res"); echo "$dir/res" >> "$target/aar-res-dirs.txt"
  fi
done

for aar in $(tr ':' '\n' < "$target/aar-test.txt" | sed '/^$/d'); do
  grep -qxF "$aar" <<< "$main_aars" || classes_into "$(unpack "$aar")" "$target/test-classes"
done

# one class path for compiling single files by hand (javac -cp "$(cat target/compile-classpath.txt)")
echo "$target/classes:$(cat "$target/jar-classpath.txt")" > "$target/compile-classpath.txt"

extra=$(printf '%s\n' "${packages[@]}" | sed '/^$/d' | grep -vx 'com.zentavio.speedtest' | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -f "$target/generated-sources/r/com/zentavio/speedtest/R.java"
if ! aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.apk" > "$target/aapt.log" 2>&1; then
  grep -v 'Invalid ID 0x00000000' "$target/aapt.log" >&2; echo "aapt failed" >&2; exit 1
fi

