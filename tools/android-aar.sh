#!/usr/bin/env bash
# Android-on-Maven helper: AARs + Debian's aapt 1 + framework-res (API 29). Run by the poms (maven-antrun-plugin).
#
#   android-aar.sh classes LIST OUT_DIR [--fresh]
#       LIST: a file written by dependency:build-classpath (AAR paths, ':'-separated).
#       Expands classes.jar and libs/*.jar of every listed AAR into OUT_DIR (a module's target/classes or
#       target/test-classes), which is how the AAR classes get onto Maven's class paths.
#       --fresh empties OUT_DIR first (for a module whose output is nothing but AAR classes).
#
#   android-aar.sh resources LIST MANIFEST RES_DIRS SRC_DIRS WORK GEN_DIR TEST_OUT
#       RES_DIRS, SRC_DIRS: ':'-separated. The first res dir wins over later ones and over every AAR.
#       1. unpacks res/, R.txt and AndroidManifest.xml of every listed AAR into WORK/aar (Maven's order);
#       2. rewrites the aapt2-only constructs that aapt 1 rejects;
#       3. declares every @+id up front (aapt 1 refuses forward @id references);
#       4. pins the ids of hand-written R.java files found under SRC_DIRS (generated public.xml; attr ids excepted:
#          aapt 1 gives attr type 01 only);
#       5. links everything with `aapt package` into WORK/resources.ap_ (+ final R.txt);
#       6. writes R.java for the manifest package and, for every AAR package with a non-empty R.txt,
#          an R.java with that AAR's symbols at their final ids; packages with a hand-written R are skipped;
#       7. writes TEST_OUT/com/android/tools/test_config.properties for Robolectric.
#
# Environment: AAPT (aapt), ANDROID_FRAMEWORK_RES (Debian's framework-res.apk, API 29),
#   ANDROID_MAX_RES_VERSION (29: res dirs -v30 and up are ignored, they reference API 30+ framework names),
#   EXTRA_R_PACKAGES (optional): more packages that get the manifest package's R (the app's own R namespaces).
set -euo pipefail

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_RES_VERSION=${ANDROID_MAX_RES_VERSION:-29}

die() { echo "android-aar.sh: $*" >&2; exit 1; }

ensure_tools() {
  command -v unzip >/dev/null && command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] \
    || die "need aapt, unzip and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res unzip"
}

# unzip, tolerating 1 (warnings, e.g. an empty jar) and 11 (a pattern matched nothing)
uz() {
  local rc=0 out
  out=$(unzip -q -o "$@" 2>&1) || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 1 ] || [ $rc -eq 11 ] || { echo "$out" >&2; die "unzip $* failed ($rc)"; }
}

aar_list() { [ -s "$1" ] || return 0; { tr ':' '\n' < "$1"; echo; } | sed '/^[[:space:]]*$/d'; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

cmd_classes() {
  local list=$1 out=$2 fresh=${3:-} tmp aar j
  ensure_tools
  [ "$fresh" = --fresh ] && rm -rf "$out"
  mkdir -p "$out"; tmp=$(mktemp -d)
  while IFS= read -r aar; do
    rm -rf "${tmp:?}"/*
    uz "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp"
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$j" ] && uz "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
    done
  done < <(aar_list "$list")
  rm -rf "$tmp"
}

cmd_resources() {
  local list=$1 manifest=$2 res_dirs=$3 src_dirs=$4 work=$5 gen=$6 test_out=$7
  local i=0 k aar d f pkg
  ensure_tools
  [ -f "$manifest" ] || die "no manifest $manifest"
  rm -rf "$work/aar" "$work/ids-res" "$work/public-res" "$work/pass1" "$work/r-src" "$work/rtxt" "$gen"
  mkdir -p "$work/aar" "$work/ids-res/values" "$work/r-src" "$work/rtxt" "$gen"

  # 1. the AARs' resources, in Maven's dependency order (the NNN- prefix keeps it)
  while IFS= read -r aar; do
    i=$((i + 1)); d="$work/aar/$(printf '%03d' $i)-$(basename "$aar" .aar)"
    uz "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d"
  done < <(aar_list "$list")

  # 2. aapt2-only syntax: <id name=".."/>, format= on android: attrs in a styleable, fractions in <dimen>, <macro>
  find "$work/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  grep -rhE --include='*.xml' '<macro name="[^"]*">[^<]*</macro>' "$work/aar" \
    | sed -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#\1 \2#' | sort -u \
    | awk '{ v = $2; gsub(/[\\&#]/, "\\\\&", v); printf "s#@macro/%s([^A-Za-z0-9_]|$)#%s\\1#g\n", $1, v }' > "$work/macros.sed" || true
  if [ -s "$work/macros.sed" ]; then
    grep -rlE --include='*.xml' '@macro/|<macro ' "$work/aar" \
      | xargs -r sed -i -E -f "$work/macros.sed" -e '/<macro name="[^"]*">[^<]*<\/macro>/d'
  fi

  # 3. res dirs in precedence order, then one that declares every @+id (aapt 1 rejects @id/x before @+id/x)
  local -a S=() A=() RJ=() rdirs sdirs
  IFS=: read -r -a rdirs <<< "$res_dirs"
  for d in "${rdirs[@]}"; do [ -d "$d" ] && S+=(-S "$d"); [ -d "$d/../assets" ] && A+=(-A "$(cd "$d/../assets" && pwd)"); done
  for d in "$work"/aar/*/res; do [ -d "$d" ] && S+=(-S "$d"); done
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for ((k = 1; k < ${#S[@]}; k += 2)); do grep -rhoE --include='*.xml' '@\+id/[A-Za-z0-9_]+' "${S[k]}" || true; done \
      | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
    echo '</resources>'; } > "$work/ids-res/values/ids.xml"
  S+=(-S "$work/ids-res")
  aapt_link() { # OUT_DIR [more aapt args]
    local out=$1; shift; mkdir -p "$out/r-src"
    "$AAPT" package -f -m --auto-add-overlay --max-res-version "$MAX_RES_VERSION" \
      -M "$manifest" "$@" ${A[@]+"${A[@]}"} -I "$FRAMEWORK_RES" -J "$out/r-src" --output-text-symbols "$out" \
      || die "aapt package failed"
  }

  # 4. hand-written R.java (fixed numeric ids): a generated public.xml in its own res dir, put first
  IFS=: read -r -a sdirs <<< "$src_dirs"
  for d in "${sdirs[@]}"; do [ -d "$d" ] && while IFS= read -r f; do RJ+=("$f"); done < <(find "$d" -name R.java | sort); done
  if [ ${#RJ[@]} -gt 0 ]; then
    aapt_link "$work/pass1" "${S[@]}"   # only to learn which names exist
    mkdir -p "$work/public-res/values"
    awk '
      function hex(h,  i, v) { v = 0; h = tolower(substr(h, 3)); for (i = 1; i <= length(h); i++) v = v * 16 + index("0123456789abcdef", substr(h, i, 1)) - 1; return v }
      /^[ \t]*((public|protected|private|static|final)[ \t]+)*class[ \t]+[A-Za-z_]/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[^A-Za-z0-9_].*/, "", t); type = t }
      type != "" && type != "styleable" && type != "attr" && match($0, /int[ \t]+[A-Za-z_][A-Za-z0-9_]*[ \t]*=[ \t]*(0[xX][0-9a-fA-F]+|[0-9]+)/) {
        s = substr($0, RSTART, RLENGTH); sub(/^int[ \t]+/, "", s); split(s, kv, /[ \t]*=[ \t]*/)
        v = kv[2]; if (v ~ /^0[xX]/) v = hex(v); else v = v + 0
        printf "%s %s 0x%08x %s\n", type, kv[1], v, FILENAME
      }' "${RJ[@]}" > "$work/handwritten-ids.txt"
    awk -v rtxt="$work/pass1/R.txt" '
      BEGIN { while ((getline l < rtxt) > 0) { split(l, a, " "); if (a[1] == "int") have[a[2] " " a[3]] = 1 }
              print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from hand-written R.java files -->\n<resources>" }
      { k = $1 " " $2; tb = substr($3, 1, 6)
        if (!(k in have)) { printf "android-aar.sh: WARNING %s/%s (%s in %s) is not a resource; not pinned\n", $1, $2, $3, $4 > "/dev/stderr"; next }
        if ((k in id) && id[k] != $3) { printf "android-aar.sh: %s/%s is %s in %s but %s in %s\n", $1, $2, id[k], src[k], $3, $4 > "/dev/stderr"; bad = 1 }
        if (($3 in name) && name[$3] != k) { printf "android-aar.sh: id %s is %s in %s but %s in %s\n", $3, name[$3], src[name[$3]], k, $4 > "/dev/stderr"; bad = 1 }
        if (($1 in tbyte) && tbyte[$1] != tb) { printf "android-aar.sh: type %s has ids %s... (%s) and %s... (%s): one table cannot hold both\n", $1, tbyte[$1], tsrc[$1], tb, $4 > "/dev/stderr"; bad = 1 }
        if (k in id) next
        id[k] = $3; src[k] = $4; name[$3] = k; tbyte[$1] = tb; tsrc[$1] = $4
        printf "  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", $1, $2, $3 }
      END { print "</resources>"; if (bad) exit 1 }' "$work/handwritten-ids.txt" > "$work/public-res/values/public.xml" \
      || die "the hand-written R ids conflict (see above)"
    S=(-S "$work/public-res" "${S[@]}")
  fi

  # 5. link: -J writes R.java of the manifest package only; --output-text-symbols writes WORK/R.txt
  aapt_link "$work" "${S[@]}" -F "$work/resources.ap_"

  # 6. R classes
  local app_pkg; app_pkg=$(manifest_package "$manifest")
  local -a handwritten=()
  for f in ${RJ[@]+"${RJ[@]}"}; do
    handwritten+=("$(sed -n 's/^[[:space:]]*package[[:space:]]\{1,\}\([A-Za-z0-9_.]*\)[[:space:]]*;.*/\1/p' "$f" | head -n 1)")
  done
  is_handwritten() { local p; for p in ${handwritten[@]+"${handwritten[@]}"}; do [ "$p" = "$1" ] && return 0; done; return 1; }
  if ! is_handwritten "$app_pkg"; then
    mkdir -p "$gen/${app_pkg//.//}"; cp "$work/r-src/${app_pkg//.//}/R.java" "$gen/${app_pkg//.//}/R.java"
  fi
  for pkg in ${EXTRA_R_PACKAGES:-}; do # the app's own other R namespaces: the same table under another package
    mkdir -p "$gen/${pkg//.//}"
    sed "s/^package [A-Za-z0-9_.]*;/package $pkg;/" "$work/r-src/${app_pkg//.//}/R.java" > "$gen/${pkg//.//}/R.java"
  done
  for d in "$work"/aar/*; do
    [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && ! is_handwritten "$pkg" || continue
    cat "$d/R.txt" >> "$work/rtxt/$pkg"
  done
  for f in "$work"/rtxt/*; do
    [ -f "$f" ] || continue
    pkg=$(basename "$f"); mkdir -p "$gen/${pkg//.//}"
    sort -u "$f" | awk -v pkg="$pkg" -v maxv="$MAX_RES_VERSION" '
      FNR == NR { if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); arr[$2 " " $3] = v } else val[$2 " " $3] = $4; next }
      { k = $2 " " $3
        if ($1 == "int[]") { if (k in arr) body[$2] = body[$2] "    public static final int[] " $3 " = " arr[k] ";\n"; else miss++ }
        else if (k in val) body[$2] = body[$2] "    public static final int " $3 " = " val[k] ";\n"; else miss++ }
      END {
        print "/* Generated by tools/android-aar.sh from the AAR R.txt and the final resource table. */"
        print "package " pkg ";\n\npublic final class R {\n  private R() {}"
        for (t in body) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t]
        print "}"
        if (miss) printf "android-aar.sh: %s: %d symbols of its R.txt are not in the final table (newer dependency than the one linked, or a res dir above -v%s)\n", pkg, miss, maxv > "/dev/stderr"
      }' "$work/R.txt" - > "$gen/${pkg//.//}/R.java"
  done

  # 7. Robolectric's build-system API: com/android/tools/test_config.properties on the test class path
  local assets="$work/assets"; mkdir -p "$assets"
  [ ${#A[@]} -gt 0 ] && assets=${A[1]}
  mkdir -p "$test_out/com/android/tools"
  cat > "$test_out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$(dirname "$manifest")" && pwd)/$(basename "$manifest")
android_resource_apk=$(cd "$work" && pwd)/resources.ap_
android_merged_assets=$assets
android_custom_package=$app_pkg
PROPS
}

case "${1:-}" in
  classes)   shift; [ $# -ge 2 ] && [ $# -le 3 ] || die "usage: classes LIST OUT_DIR [--fresh]"; cmd_classes "$@" ;;
  resources) shift; [ $# -eq 7 ] || die "usage: resources LIST MANIFEST RES_DIRS SRC_DIRS WORK GEN_DIR TEST_OUT"; cmd_resources "$@" ;;
  *) die "usage: android-aar.sh classes|resources ..." ;;
esac
