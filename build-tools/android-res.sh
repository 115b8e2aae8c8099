#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR of the dependency closure into $BUILD/aar-files/).
#   1. installs Debian's aapt + android-framework-res when missing (needs root and apt)
#   2. patches AAR resources that aapt v1 / API-29 framework-res cannot compile (android:lStar)
#   3. aapt: app res + every AAR res -> $BUILD/android/resources.ap_ and R.java for the app package
#      and the extra app packages; R.java per library package from its R.txt (-> generated-sources/r)
#   4. copies each AAR's classes.jar and libs/*.jar classes into $BUILD/classes (compile+test classpath)
#   5. writes Robolectric's com/android/tools/test_config.properties
#   6. copies src/main/java and stubs/java into $BUILD/src
# Usage: android-res.sh <basedir> <builddir> <app package> [extra app packages, colon separated]
set -euo pipefail
BASE=$1 BUILD=$2 APP_PKG=$3 EXTRA_APP_PKGS=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "[android-res] installing aapt, android-framework-res, unzip with apt-get" >&2
  if [ "$(id -u)" = 0 ]; then SUDO=; else SUDO=sudo; fi
  $SUDO apt-get update -qq >&2
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >&2
fi

# Sources: one tree of the app's own files and the library stand-ins.
rm -rf "$BUILD/src"; mkdir -p "$BUILD/src"
cp -r "$BASE/src/main/java/." "$BUILD/src/"
if [ -d "$BASE/stubs/java" ]; then cp -r "$BASE/stubs/java/." "$BUILD/src/"; fi

AAR=$BUILD/aar OUT=$BUILD/android GEN=$BUILD/generated-sources/r
rm -rf "$AAR" "$OUT" "$GEN"; mkdir -p "$AAR" "$OUT/assets" "$GEN" "$BUILD/classes"
for f in "$BUILD"/aar-files/*.aar; do n=$(basename "$f" .aar); unzip -q -o "$f" -d "$AAR/$n"; done

res_args=(-S "$BASE/src/main/res")
libs=()   # "<package> <R.txt>" per AAR
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/assets/"; fi
for d in "$AAR"/*/; do
  d=${d%/}
  # library package = <manifest package="..."> of the AAR
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then libs+=("$p $d/R.txt"); fi
  if [ -d "$d/res" ]; then
    # aapt v1 (Android 10) + API-29 framework-res cannot read some newer AAR resources; patch the
    # unpacked copies (see REPORT.md):
    #  - <attr name="android:lStar"/> (API 31, androidx.core >= 1.7) -> plain attr "android_lStar",
    #    which keeps the field R.styleable.ColorStateListItem_android_lStar that core reads
    #  - <id name="x"/> (aapt2 shorthand) -> <item name="x" type="id"/>
    #  - <attr format=".." name="android:x"/> in a styleable ("already defined") -> drop format
    #  - <dimen>30%</dimen> ("Fraction types not allowed") -> <item type="dimen" format="fraction">
    #  - <macro> (aapt2 only, material >= 1.6): inline @macro/NAME and drop the definitions
    { grep -rlE --include='*.xml' 'android:lStar|<id |<attr format="[^"]*" name="android:|<macro |%</dimen>' "$d/res" || true; } |
      xargs -r perl -0pi -e '
        s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;
        s#<id name="([^"]+)"\s*/>#<item name="$1" type="id"/>#g;
        s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
        s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;'
    macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" || true)
    if [ -n "$macros" ]; then
      printf '%s\n' "$macros" > "$OUT/macros.txt"
      grep -rlE --include='*.xml' '@macro/|<macro ' "$d/res" | xargs -r perl -0pi -e '
        BEGIN { open(M, "<", "'"$OUT/macros.txt"'"); while (<M>) { $m{$1}=$2 while /<macro name="([^"]+)">([^<]*)<\/macro>/g } }
        s#\s*<macro name="[^"]+">[^<]*</macro>##g;
        1 while s#\@macro/(\w+)#$m{$1}#g;'
    fi
    #  - res/*-v30.. dirs (API > 29: @android:color/system_*, android:lStar in material): dropped
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    #  - forward "@id/x" refs in layouts (aapt2 accepts, aapt v1 needs "@+id/x")
    { grep -rl --include='*.xml' '"@id/' "$d/res"/layout* 2>/dev/null || true; } | xargs -r perl -pi -e 's#"\@id/#"\@+id/#g'
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$BUILD/classes"; fi
  done
done
# -S order = overlay priority (app res first); --auto-add-overlay lets later dirs add new names.
# R.java (final ids) only for the app package and the extra app packages: the full R for ~80
# library packages would be ~200 MB of source.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$OUT/assets" \
  -I "$FRAMEWORK" ${EXTRA_APP_PKGS:+--extra-packages "$EXTRA_APP_PKGS"} \
  -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"

# Library R classes, like AGP: each AAR's R.txt lists its symbols; take their ids from the merged
# R.txt written by aapt. One R.java per library package (merged if several AARs share a package).
printf '%s\n' "${libs[@]}" | perl -e '
  my ($gen, $full) = @ARGV; my (%id, %syms);
  open(F, "<", $full) or die; while (<F>) { chomp; my ($t, $ty, $n, $v) = split(/ /, $_, 4); $id{"$ty $n"} = [$t, $v]; }
  while (my $l = <STDIN>) { chomp $l; my ($pkg, $rtxt) = split(/ /, $l, 2); open(R, "<", $rtxt) or next;
    while (<R>) { chomp; my (undef, $ty, $n) = split(/ /, $_, 4); $syms{$pkg}{$ty}{$n} = 1 if defined $n; } }
  for my $pkg (keys %syms) {
    (my $dir = "$gen/$pkg") =~ s#\.#/#g; system("mkdir", "-p", $dir);
    open(O, ">", "$dir/R.java") or die; print O "package $pkg;\n\npublic final class R {\n";
    for my $ty (sort keys %{$syms{$pkg}}) { print O "  public static final class $ty {\n";
      for my $n (sort keys %{$syms{$pkg}{$ty}}) { my $e = $id{"$ty $n"} or next;
        if ($e->[0] eq "int[]") { print O "    public static final int[] $n = $e->[1];\n" }
        else { print O "    public static final int $n = $e->[1];\n" } }
      print O "  }\n"; }
    print O "}\n"; close O; }
' "$GEN" "$OUT/R.txt"

mkdir -p "$BUILD/generated-test-resources/com/android/tools"
cat > "$BUILD/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_custom_package=$APP_PKG
EOF
echo "[android-res] resources.ap_ + R for $APP_PKG ${EXTRA_APP_PKGS} and ${#libs[@]} AARs" >&2
