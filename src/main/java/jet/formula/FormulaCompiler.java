package jet.formula;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.mirevo.util.loader.DynamicClassManager;

import jet.Env;
import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.exception.FormulaSyntaxErrorException;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * Compiles formulas into a JavaFormula class: each formula is parsed in its container, those
 * that parse become the formulas of the class, whose source is compiled in-process by the JDK
 * compiler. The class bytes go to a file of the temporary folder, or are given back.
 */
public class FormulaCompiler {
	public static final String PACKAGE = "jet.formula.javaformula";
	private final FormulaContainer container;
	private final JavaFormulaConfigImpl config;

	public FormulaCompiler(FormulaContainer container, JavaFormulaConfigImpl config) {
		this.container = container;
		this.config = config;
	}

	/**
	 * Compiles the formulas (JetRptFormula) into the class of the name in package
	 * jet.formula.javaformula, tells the listener the parse errors, and gives the path of the
	 * class file.
	 */
	public String compileFormulas(Vector formulas, String className, FormulaCompilerListener listener)
			throws GenerateFormulasCodeException {
		Vector messages = new Vector();
		// If compiling fails this throws, and the listener is never told the parse errors.
		byte[] bytes = compile(formulas, className, messages);
		if (listener != null)
			listener.translateComplete(messages);
		String dir = Env.getTemporaryPath();
		// Without a temporary path the file goes to the working folder; an earlier file of the
		// name is overwritten.
		File f = new File(dir == null ? "" : dir, className + ".class");
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		} catch (IOException e) {
			throw new GenerateFormulasCodeException(e.getMessage());
		}
		return f.getPath();
	}

	/** Parses and compiles the formulas; the parse errors are added to messages. */
	public byte[] compile(Vector formulas, String className, Vector messages) throws GenerateFormulasCodeException {
		// One translator gathers every formula into the one class.
		FormulatoJava f2j = new FormulatoJava(className, null);
		for (int i = 0; formulas != null && i < formulas.size(); i++) {
			JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
			// A formula without a data source is resolved against this container and keeps it
			// afterwards.
			if (f.getDataSource() == null)
				f.setDataSource(container);
			try {
				f.parseFormula(f2j);
			} catch (FormulaSyntaxErrorException e) {
				messages.add(e);
			}
		}
		return compileSource(PACKAGE + "." + className, f2j.getJavaSource(PACKAGE));
	}

	/** Compiles the source of one class with the classes of this program on the class path. */
	static byte[] compileSource(final String qualifiedName, final String source) throws GenerateFormulasCodeException {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// Null when the runtime has no compiler, such as a JRE alone.
		if (javac == null)
			throw new GenerateFormulasCodeException("no Java compiler: " + qualifiedName);
		// Class files are kept in memory; the compiler writes nothing to disk.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (StandardJavaFileManager std = javac.getStandardFileManager(null, null, null)) {
			JavaFileManager fm = new ForwardingJavaFileManager<StandardJavaFileManager>(std) {
				public JavaFileObject getJavaFileForOutput(Location l, String name, JavaFileObject.Kind k, FileObject sibling) {
					// The URI only names the output; every class file written goes into the one
					// buffer.
					return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + k.extension), k) {
						public OutputStream openOutputStream() {
							return bytes;
						}
					};
				}
			};
			JavaFileObject src = new SimpleJavaFileObject(URI.create("string:///" + qualifiedName.replace('.', '/') + ".java"),
					JavaFileObject.Kind.SOURCE) {
				public CharSequence getCharContent(boolean ignore) {
					return source;
				}
			};
			// The folders or jars holding JavaFormula and DbValue come first, so the generated
			// code can refer to them, then the class path of this process.
			String[] path = DynamicClassManager.getInstance().getResourceName(
					new String[] { JavaFormula.class.getName(), jet.connect.DbValue.class.getName() });
			String cp = String.join(File.pathSeparator, path);
			String sys = System.getProperty("java.class.path");
			if (sys != null && sys.length() > 0)
				cp = cp.length() == 0 ? sys : cp + File.pathSeparator + sys;
			StringWriter err = new StringWriter();
			// Compiler messages go to err so a failure can report them.
			boolean ok = javac.getTask(err, fm, null, Arrays.asList("-classpath", cp, "-nowarn"), null, Arrays.asList(src)).call();
			// Also fails when nothing was written, even if the compiler reports success.
			if (!ok || bytes.size() == 0)
				throw new GenerateFormulasCodeException(qualifiedName + ": " + err);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new GenerateFormulasCodeException(e.getMessage());
		}
	}

	public JavaFormulaConfigImpl getConfig() {
		return config;
	}
}
