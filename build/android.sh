#!/bin/sh
# Helper for building an Android app with plain Maven + Debian's aapt (v1).
#   android.sh unpack-aars <dir-with-.aar-files> <unpack-dir> <classes-dir>
#   android.sh aapt <basedir> <builddir>
# Only POSIX sh + unzip-capable 'jar' (from the JDK running Maven) are needed.
set -eu
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v "$JAR" >/dev/null 2>&1 || JAR=jar

unpack_aars() {
  SRC=$1; DEST=$2; CLASSES=$3
  mkdir -p "$DEST" "$CLASSES"
  [ -d "$SRC" ] || exit 0
  for f in "$SRC"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    d="$DEST/$name"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && "$JAR" xf "$f")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      (cd "$CLASSES" && "$JAR" xf "$j")
    done
  done
  rm -f "$CLASSES/META-INF/MANIFEST.MF"
}

# aapt1 cannot parse some aapt2-era constructs found in AAR res/values: rewrite them (idempotent)
sanitize_values() {
  find "$1" -path '*/res/values*' -name '*.xml' | while read -r f; do
    sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
  # aapt1 rejects forward references to ids declared later in the same file: '@id/x' -> '@+id/x'
  find "$1" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

run_aapt() {
  BASE=$1; OUT=$2
  # up-to-date check: skip when resources.ap_ and R.java are newer than every input
  if [ -f "$OUT/resources.ap_" ] && [ -d "$OUT/generated-sources/r" ] && \
     [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$OUT/aar-files" "$0" -newer "$OUT/resources.ap_" 2>/dev/null | head -1)" ]; then
    echo "aapt: up to date"; return 0
  fi
  sanitize_values "$OUT/aar"
  FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  APP_EXTRA_PKGS=com.evtaren.app.trafficcam:com.evtaren.app.map
  RES_ARGS="-S $BASE/src/main/res"
  PKGS=$APP_EXTRA_PKGS
  for d in $(ls -d "$OUT"/aar/*/ | LC_ALL=C sort); do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS="$RES_ARGS -S $d/res"
    fi
    # an AAR needs its own R class if its R.txt is non-empty
    if [ -s "$d/R.txt" ]; then
      pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
      [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
    fi
  done
  rm -rf "$OUT/generated-sources/r"
  mkdir -p "$OUT/generated-sources/r"
  echo "aapt: extra packages = $PKGS"
  # shellcheck disable=SC2086
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK" \
    $RES_ARGS \
    -A "$BASE/src/main/assets" \
    --extra-packages "$PKGS" \
    -J "$OUT/generated-sources/r" \
    -F "$OUT/resources.ap_"
}

cmd=$1; shift
case "$cmd" in
  unpack-aars) unpack_aars "$@" ;;
  aapt) run_aapt "$@" ;;
  *) echo "unknown command $cmd" >&2; exit 2 ;;
esac
