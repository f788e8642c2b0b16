#!/usr/bin/env bash
# Starts the host runtime that `mvn verify` laid out in runtime/target/host/ide/eclipse, on Java 17.
# With no arguments it opens the workbench; any Eclipse arguments are passed on, e.g.
#   bash runtime/start.sh -application com.pelnelio.precision32.headless.sdkselector -data WS -sdkpath DIR
set -e
install=$(cd "$(dirname "$0")" && pwd)/target/host/ide/eclipse
mkdir -p "$install/configuration"
{
	echo "osgi.bundles=$(ls "$install"/plugins/*.jar | grep -v -e 'org\.eclipse\.osgi-' -e launcher | sed -e 's|^|reference:file:|' \
		-e 's|\(equinox\.common-[^/]*\)$|\1@2:start|' -e 's|\(core\.runtime-[^/]*\)$|\1@start|' | paste -sd,)"
	echo "osgi.framework=file:$(ls "$install"/plugins/*org.eclipse.osgi-*.jar)"
	echo "osgi.bundles.defaultStartLevel=4"
	# The bundle jars keep their names from build to build: drop the state cached from the last start.
	echo "osgi.clean=true"
	echo "eclipse.application=com.pelnelio.precision32.example.workbench"
	echo "osgi.java.profile=JavaSE-1.6.profile"
	echo "org.osgi.framework.executionenvironment=OSGi/Minimum-1.0,OSGi/Minimum-1.1,OSGi/Minimum-1.2,JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6,JavaSE-1.7,JavaSE-1.8,JavaSE-11,JavaSE-17"
	echo 'org.osgi.framework.system.capabilities.extra=osgi.ee; osgi.ee="JavaSE"; version:List<Version>="1.7,1.8,11,17"'
} > "$install/configuration/config.ini"
exec java -jar "$install"/plugins/*org.eclipse.equinox.launcher-*.jar -install "$install" -configuration "$install/configuration" "$@"
