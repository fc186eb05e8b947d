#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources: <basedir> <app package> <android-all jar>.
# Does for Robolectric what the Android Gradle plugin would: unpacks the AARs that Maven resolved,
# puts their classes into target/classes (test-only AARs: target/test-classes), rewrites aapt2-only
# resource syntax for Debian's aapt v1, merges manifests, links all resources against API 29's
# framework-res.apk + framework-ext.apk (newer public ids), writes R classes and Robolectric's config.
set -euo pipefail
BASEDIR=$1; PKG=$2; ANDROID_ALL=$3; T="$BASEDIR/target"; A="$T/android"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] && command -v aapt >/dev/null || { echo "run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mapfile -t MAIN < <(tr ':' '\n' < "$A/aars-main.txt" | sed '/^$/d')
mapfile -t ALL < <(tr ':' '\n' < "$A/aars-test.txt" | sed '/^$/d')

normalize_res() { # $1 = folder holding res/
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id([[:space:]])#<item type="id"\1#g; s#</id>#</item>#g' \
    -e '/<attr[^>]*name="android:/ s/[[:space:]]format="[^"]*"//' \
    -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  for n in "$1"/res/navigation*; do   # no "navigation" type in aapt v1: to res/xml, R.navigation re-added below
    [ -d "$n" ] || continue
    local q=${n##*/navigation}; mkdir -p "$1/res/xml$q"
    for f in "$n"/*.xml; do
      [ -e "$1/res/xml$q/${f##*/}" ] && { echo "res/navigation$q/${f##*/} clashes with res/xml$q/" >&2; exit 1; }
      mv "$f" "$1/res/xml$q/"; basename "$f" .xml >> "$1/navigation-moved.txt"
    done
    rmdir "$n"
  done
  find "$1/res" -name '*.xml' -print0 | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
  if grep -rqs '<macro' "$1/res"; then java "$BASEDIR/tools/ExpandMacros.java" "$1/res"; fi
  # forward references (@id/x before @+id/x) fail in aapt v1
  find "$1/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}
unpack() { # $1 = aar -> prints its folder
  local d="$A/aar/$(basename "$1" .aar)"
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"; normalize_res "$d"; touch "$d/.done"
  fi
  echo "$d"
}
classes_into() { # $1 = aar folder, $2 = classes folder
  mkdir -p "$2"
  for j in "$1/classes.jar" "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}

rm -rf "$T/classes" "$T/test-classes" "$T/included-sources"   # no class of a replaced library version may stay behind; the copy of the sources is made anew
RES=(); PKGS=(); ASSETS=(); MANIFESTS=(); declare -A is_main=()
for f in "${MAIN[@]}"; do
  is_main["$f"]=1; d=$(unpack "$f"); classes_into "$d" "$T/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSETS+=("$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -f "$d/R.txt" ] && PKGS+=("$p=$d/R.txt")
  MANIFESTS+=("$d/AndroidManifest.xml")
done
for f in "${ALL[@]}"; do [ -n "${is_main[$f]:-}" ] || classes_into "$(unpack "$f")" "$T/test-classes"; done

rm -rf "$A/app" "$A/assets"; mkdir -p "$A/app" "$A/assets"
cp -r "$BASEDIR/src/main/res" "$A/app/res"; normalize_res "$A/app"
for d in "${ASSETS[@]}"; do cp -r -n "$d"/. "$A/assets/"; done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets"/. "$A/assets/"
java "$BASEDIR/tools/ManifestMerge.java" "$PKG" "$BASEDIR/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml" "${MANIFESTS[@]}"

# framework-ext.apk: a second "android" package with the public resources newer than API 29 that
# libraries use (android:lStar, @android:color/system_*), at their real ids read from android-all
if [ ! -f "$A/framework-ext.apk" ]; then
  x="$A/framework-ext"; rm -rf "$x"; mkdir -p "$x/res/values"
  aapt dump resources "$FRAMEWORK" | sed -n -E 's#.*spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_]+):.*#\1#p' | sort -u > "$x/api29.txt"
  javap -constants -cp "$ANDROID_ALL" 'android.R$color' 'android.R$attr' \
    | sed -n -E 's#^ *public static final int ([A-Za-z0-9_]+) = ([0-9]+);#\1 \2#p' > "$x/ids.txt"
  { echo '<resources>'; echo '  <attr name="lStar" format="float"/>'
    javap -constants -cp "$ANDROID_ALL" 'android.R$color' | sed -n -E 's#^ *public static final int ([A-Za-z0-9_]+) = .*#color/\1#p' \
      | sort | comm -23 - "$x/api29.txt" | sed -E 's#color/(.*)#  <color name="\1">\#00000000</color>#'
    echo '</resources>'; } > "$x/res/values/values.xml"
  { echo '<resources>'
    grep -oE '<(attr|color) name="[^"]+"' "$x/res/values/values.xml" | sed -E 's#<(attr|color) name="(.*)"#\1 \2#' \
      | while read -r type name; do
          printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$(awk -v n="$name" '$1 == n { print $2; exit }' "$x/ids.txt")"
        done
    echo '</resources>'; } > "$x/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$x/AndroidManifest.xml"
  aapt package -f -x -M "$x/AndroidManifest.xml" -S "$x/res" -F "$A/framework-ext.apk"
fi

GEN="$T/generated-sources/aapt"; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch -M "$A/AndroidManifest.xml" \
  -I "$FRAMEWORK" -I "$A/framework-ext.apk" -S "$A/app/res" "${RES[@]}" -A "$A/assets" \
  -J "$GEN" --output-text-symbols "$A" -F "$A/resources.ap_" \
  2> >(grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' >&2)
NAV=$(cat "$A/app/navigation-moved.txt" "$A"/aar/*/navigation-moved.txt 2>/dev/null | sort -u || true)
if [ -n "$NAV" ]; then   # R.navigation.x = R.xml.x
  RJAVA="$GEN/${PKG//.//}/R.java"; body=""
  for n in $NAV; do
    v=$(awk -v n="$n" '$2 == "xml" && $3 == n { print $4 }' "$A/R.txt")
    echo "int navigation $n $v" >> "$A/R.txt"; body+="    public static final int $n=$v;"$'\n'
  done
  sed -i '$ d' "$RJAVA"; printf '  public static final class navigation {\n%s  }\n}\n' "$body" >> "$RJAVA"
fi
java "$BASEDIR/tools/LibraryR.java" "$A/R.txt" "$GEN" "${PKGS[@]}"

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$A/AndroidManifest.xml" "$A/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
