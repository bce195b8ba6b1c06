// Build step (generate-sources): what the Android Gradle plugin would do, for Maven.
// 1. AARs onto the class path: unpack each, hand its classes (with libs/*.jar) to the compilers.
// 2. aapt 1 links the app's resources with the AARs' into R.java and target/app-resources.ap_.
// 3. Each AAR's R class, holding the symbols its R.txt lists with the app's final ids.
// 4. Robolectric's test_config.properties; kotlin-android-extensions re-packaged for kotlinc.
// 5. The sources minus build/excluded.txt (files that do not compile yet) into target/src-included.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.nio.file.FileSystems
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}
def mergeJars = { List<File> jars, File out ->
    Set<String> seen = new HashSet<>()
    new ZipOutputStream(new FileOutputStream(out)).withCloseable { zo ->
        jars.each { j ->
            new ZipFile(j).withCloseable { z ->
                z.entries().each { e ->
                    if (e.directory || !seen.add(e.name)) return
                    zo.putNextEntry(new ZipEntry(e.name))
                    zo << z.getInputStream(e)
                    zo.closeEntry()
                }
            }
        }
    }
}
// aapt 1 rejects three forms of aapt 2's XML.
def fixRes = { File res ->
    if (!res.exists()) return
    res.eachFileRecurse { File f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8'), o = t
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")/, '$1$2')
        }
        if (f.parentFile.name.startsWith('layout')) t = t.replace('"@id/', '"@+id/')
        if (t != o) f.write(t, 'UTF-8')
    }
}

List<File> aarDirs = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    File jar = new File(dir, 'merged-classes.jar')
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        List<File> jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
        mergeJars(jars, jar)
        fixRes(new File(dir, 'res'))
        new File(dir, '.done').text = 'ok'
    }
    a.file = jar
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    aarDirs << dir
}

// aapt: the app's resources first (first -S wins), then each AAR's.
File rDir = new File(target, 'generated-sources/r'), rTxt = new File(target, 'r-txt')
rDir.mkdirs(); rTxt.mkdirs()
List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
        '-M', new File(base, 'src/main/AndroidManifest.xml').path,
        '-S', new File(base, 'src/main/res').path]
aarDirs.each { if (new File(it, 'res').exists()) cmd += ['-S', new File(it, 'res').path] }
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', new File(base, 'src/main/assets').path]
cmd += ['-I', project.properties['framework.res'], '-J', rDir.path, '--custom-package', 'com.cybemex.wei',
        '--output-text-symbols', rTxt.path, '-F', new File(target, 'app-resources.ap_').path]
def proc = cmd.execute()
def err = new StringBuilder(), out = new StringBuilder()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed:\n" + err)

// Library R classes with the app's ids.
Map<String, String> ids = [:]
new File(rTxt, 'R.txt').eachLine { l ->
    def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) ids["${m[0][2]} ${m[0][3]}".toString()] = m[0][4]
}
File libR = new File(target, 'generated-sources/libr')
libR.deleteDir()
Map<String, Map<String, Set<String>>> byPkg = [:]
aarDirs.each { dir ->
    File txt = new File(dir, 'R.txt'), man = new File(dir, 'AndroidManifest.xml')
    if (!txt.exists() || txt.length() == 0 || !man.exists()) return
    String pkg = (man.text =~ /package="([^"]+)"/)[0][1]
    if (pkg == 'com.cybemex.wei') return
    def types = byPkg.computeIfAbsent(pkg) { new TreeMap() }
    txt.eachLine { l ->
        def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (m) types.computeIfAbsent(m[0][2]) { new TreeSet() } << "${m[0][1]} ${m[0][3]}".toString()
    }
}
byPkg.each { pkg, types ->
    StringBuilder sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { type, syms ->
        sb << "    public static final class ${type} {\n"
        syms.each { s ->
            def (kind, name) = s.split(' ')
            String v = ids["${type} ${name}".toString()]
            if (v != null) sb << "        public static final ${kind} ${name} = ${v};\n"
        }
        sb << "    }\n"
    }
    sb << "}\n"
    File f = new File(libR, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = sb.toString()
}

// Robolectric finds the app through this file on the test class path.
File cfg = new File(target, 'test-config/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${new File(target, 'app-resources.ap_').path}\n" +
        "android_custom_package=com.cybemex.wei\n"

// kotlin-android-extensions is built for the embeddable compiler: point it at kotlinc's own intellij classes.
File kae = new File(target, 'kae/kotlin-android-extensions.jar'), kaeOut = new File(target, 'kae/kotlin-android-extensions-remapped.jar')
if (!kaeOut.exists()) {
    def remapper = new Remapper() {
        String map(String n) { n.startsWith('org/jetbrains/kotlin/com/intellij/') ? n.substring('org/jetbrains/kotlin/'.length()) : n }
    }
    new ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zo ->
        new ZipFile(kae).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory) return
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    ClassWriter cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zo.putNextEntry(new ZipEntry(e.name))
                zo.write(bytes)
                zo.closeEntry()
            }
        }
    }
}

// The sources that compile: all of src/main/java but build/excluded.txt.
File src = new File(base, 'src/main/java'), included = new File(target, 'src-included')
def fs = FileSystems.default
def matchers = new File(base, 'build/excluded.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
        .collect { fs.getPathMatcher('glob:' + it) }
Set<String> kept = new HashSet<>()
src.eachFileRecurse { File f ->
    if (f.directory) return
    def rel = src.toPath().relativize(f.toPath())
    if (matchers.any { it.matches(rel) }) return
    kept << rel.toString()
    File o = new File(included, rel.toString())
    // Unchanged files keep their copy (and its time), so kotlinc's incremental build skips them.
    if (o.exists() && Arrays.equals(o.bytes, f.bytes)) return
    o.parentFile.mkdirs()
    o.bytes = f.bytes
}
if (included.exists()) included.eachFileRecurse { File f ->
    if (f.file && !kept.contains(included.toPath().relativize(f.toPath()).toString())) f.delete()
}
