// Run by gmavenplus in generate-sources: puts each AAR's classes.jar on the class path, runs
// Debian's aapt over the app's and the libraries' res/ to make R and the resource APK, and writes
// the properties through which Robolectric finds the manifest and that APK.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

def resDirs = [new File(base, 'src/main/res')]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
    }
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (pkg && !packages.contains(pkg)) {
        packages << pkg
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['android.framework'],
           '-J', rDir.path, '-F', apk.path, '--extra-packages', packages.join(':')]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
if (proc.waitFor() != 0) {
    throw new RuntimeException("aapt failed:\n" + out)
}

def config = new File(target, 'classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\n" +
        "android_merged_resources=${new File(base, 'src/main/res').path}\n" +
        "android_merged_assets=${new File(base, 'src/main/assets').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=${project.properties['app.package']}\n"
