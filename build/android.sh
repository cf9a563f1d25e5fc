#!/usr/bin/env bash
# Resource step of the build: unpacks the support AARs and the viewpagerindicator apklib that
# Maven copied to $1/libs, then runs Debian's aapt to make R (app and libraries) and resources.ap_.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
lib=$target/libs
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r"
res=(); pkgs=()
for f in "$lib"/*.aar; do
	name=$(basename "$f" .aar)
	out=$target/aar/$name
	[ -d "$out" ] || unzip -qo "$f" -d "$out"
	if [ -f "$out/classes.jar" ]; then
		case $name in
			androidx.test*) dest=$target/test-classes ;;
			*) dest=$target/classes ;;
		esac
		unzip -qo "$out/classes.jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
	fi
	if [[ $name == com.android.support* ]] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
		res+=(-S "$out/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
	fi
done
apk=$target/apklib
if [ ! -d "$apk" ]; then
	unzip -qo "$lib"/com.viewpagerindicator.library-*.apklib -d "$apk"
	rm -rf "$apk/libs"
	# android-all exposes LinearLayout.hasDividerBeforeChildAt, so the private copy must be renamed.
	sed -i 's/hasDividerBeforeChildAt/hasDividerBeforeChildAtIcs/g' "$apk/src/com/viewpagerindicator/IcsLinearLayout.java"
fi
res+=(-S "$apk/res"); pkgs+=(com.viewpagerindicator)
[ -d "$base/src/main/assets" ] && res+=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
