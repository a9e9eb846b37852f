#!/usr/bin/env bash
# Android build step, run by Maven (generate-sources): unpacks the AAR libraries onto the class path,
# unpacks the apklibs, makes R.java and the resources apk with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
gen=$target/generated-sources/aapt
libs=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$libs" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
unpack() { # unpack AAR $1 and put its classes into $2
  local aar=$1 into=$2 dir
  dir=$libs/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$into"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$target/classes"
done
for aar in "$target"/aars/test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$target/aars/main/$(basename "$aar")" ] && unpack "$aar" "$target/test-classes"
done

# Apklibs (copied by Maven): their res are overlays; their src is a source root of the build; their libs/ stay out.
for apklib in "$target"/apklibs/*.apklib; do
  [ -e "$apklib" ] || continue
  dir=$target/apklib/$(basename "$apklib" .apklib)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$apklib" -x 'libs/*' -d "$dir"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# ViewPagerIndicator's private hasDividerBeforeChildAt clashes with LinearLayout's hidden method of that name.
ics=$target/apklib/viewpagerindicator/src/com/viewpagerindicator/IcsLinearLayout.java
[ -f "$ics" ] && sed -i 's/hasDividerBeforeChildAt(/icsHasDividerBeforeChildAt(/g' "$ics"
# The app starts its list loads with setRefreshing() and expects the refresh listener to run after it
# (reading the filters it sets meanwhile); in the served 2.1.1 only a released pull calls it.
ptr=$target/apklib/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshBase.java
[ -f "$ptr" ] && sed -i 's/^\(\t*\)setState(State.MANUAL_REFRESHING, doScroll);$/&\n\1post(new Runnable() {\n\1\tpublic void run() {\n\1\t\tif (null != mOnRefreshListener) {\n\1\t\t\tmOnRefreshListener.onRefresh(PullToRefreshBase.this);\n\1\t\t} else if (null != mOnRefreshListener2 \&\& mCurrentMode == Mode.PULL_FROM_END) {\n\1\t\t\tmOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);\n\1\t\t} else if (null != mOnRefreshListener2) {\n\1\t\t\tmOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);\n\1\t\t}\n\1\t}\n\1});/' "$ptr"

extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay "${extra[@]}" -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quadero.app
PROPS
