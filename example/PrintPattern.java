import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

import ptns.PatternGenerator;

/**
 * Prints the pattern of the Java file named by the one argument, parsed as a JLS4 compilation
 * unit.
 */
public class PrintPattern {

	@SuppressWarnings("deprecation") // JLS4 is deprecated, but this library needs it
	public static void main(String[] args) throws Exception {
		ASTParser parser = ASTParser.newParser(AST.JLS4);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(Files.readString(Path.of(args[0])).toCharArray());
		// Setting K_COMPILATION_UNIT above is what makes this cast hold. The null argument means
		// no progress monitor is used.
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		System.out.println(new PatternGenerator().getPattern(unit));
	}
}
