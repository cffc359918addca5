/*
 * Checks that PatternGenerator turns JLS4 syntax trees into space-separated token strings. In
 * these strings, names become $v$ or $m$, types become $t$ and literals become $l$, while keywords
 * and punctuation stay as written. Helpers parse source text, place a statement inside a
 * constructor of class A, or pull out a call's arguments. Each test then compares the generated
 * string with an expected one.
 */
package ptns;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.junit.Test;

public class PatternGeneratorTest {

	private static final String CLASS = "class A { int f; void m(int n) { for (int i = 0; i < n; i++) { f = g(i, 1); } } }";

	@SuppressWarnings("deprecation")
	private static CompilationUnit parse(String source) {
		ASTParser parser = ASTParser.newParser(AST.JLS4);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(source.toCharArray());
		return (CompilationUnit) parser.createAST(null);
	}

	// The first statement of the first method or constructor of class A.
	private static ASTNode statement(String body) {
		// The body goes into a constructor so that types().get(0) and getMethods()[0] reach it;
		// for example, "return;" becomes class A { A() { return; } }.
		TypeDeclaration type = (TypeDeclaration) parse("class A { A() { " + body + " } }").types().get(0);
		return (ASTNode) type.getMethods()[0].getBody().statements().get(0);
	}

	private static String pattern(String body) {
		return new PatternGenerator().getPattern(statement(body));
	}

	private static List arguments(String call) {
		// Both casts only hold when the first statement is a call expression such as "m(x, 1);".
		return ((MethodInvocation) ((ExpressionStatement) statement(call)).getExpression()).arguments();
	}

	@Test
	public void compilationUnit() {
		assertEquals("class $v$ { $t$ $v$ ; $t$ $m$ ( $t$ $v$ ) { for ( $t$ $v$ = $l$ ; $v$ < $v$ ; $v$ ++ )"
				+ " { $v$ = $m$ ( $v$ , $l$ ) ; } } }", new PatternGenerator().getPattern(parse(CLASS)));
	}

	@Test
	public void wrappedList() {
		PatternGenerator generator = new PatternGenerator();
		// The four-argument form puts open and close tokens around the items, so an empty list
		// still gives "( )".
		assertEquals("( $v$ , $l$ )", generator.getPattern(arguments("m(x, 1);"), "(", ",", ")"));
		assertEquals("( )", generator.getPattern(arguments("m();"), "(", ",", ")"));
	}

	@Test
	public void separatedList() {
		PatternGenerator generator = new PatternGenerator();
		assertEquals("$v$ , $l$", generator.getPattern(arguments("m(x, 1);"), ","));
		// With no items, the separator-only form gives an empty string.
		assertEquals("", generator.getPattern(arguments("m();"), ","));
	}

	@Test
	public void hooksShowRealNames() {
		PatternGenerator generator = new PatternGenerator() {
			// Overriding the two protected hooks swaps $v$ and $m$ for the real identifiers, while
			// types and literals still come out as $t$ and $l$.
			protected String getPatternOfVSN(SimpleName name) {
				return name.getIdentifier();
			}

			protected String getPatternOfMSN(SimpleName name) {
				return name.getIdentifier();
			}
		};
		assertEquals("class A { $t$ f ; $t$ m ( $t$ n ) { for ( $t$ i = $l$ ; i < n ; i ++ ) { f = g ( i , $l$ ) ; } } }",
				generator.getPattern(parse(CLASS)));
	}

	@Test
	public void nullAndUnlistedNodesGiveEmpty() {
		PatternGenerator generator = new PatternGenerator();
		assertEquals("", generator.getPattern((ASTNode) null));
		TypeDeclaration type = (TypeDeclaration) parse("@Deprecated class A { }").types().get(0);
		// The @Deprecated annotation, read from the modifiers list, gives an empty string just as
		// null does.
		assertEquals("", generator.getPattern((ASTNode) type.modifiers().get(0)));
	}

	@Test
	public void operators() {
		// A chained sum shows each operand once, with an operator token between each pair.
		assertEquals("$v$ = $v$ + $v$ + $v$ ;", pattern("x = a + b + c;"));
		assertEquals("$v$ += $l$ ;", pattern("x += 1;"));
	}

	@Test
	public void statements() {
		assertEquals("return ;", pattern("return;"));
		assertEquals("return $v$ ;", pattern("return x;"));
		assertEquals("switch ( $v$ ) { case $l$ : break ; default : }", pattern("switch (x) { case 1: break; default: }"));
		assertEquals("try { } catch ( $t$ | $t$ $v$ ) { }", pattern("try { } catch (A | B e) { }"));
	}

	@Test
	public void qualifiedType() {
		assertEquals("$t$ . $t$ . $t$ $v$ ;", pattern("a.b.C x;"));
	}

	@Test
	public void tokensStayApart() {
		// Brackets and braces stay separate tokens, so "int[]" comes out as "$t$ [ ]".
		assertEquals("$t$ [ ] $v$ = new $t$ [ ] { $l$ , $l$ } ;", pattern("int[] a = new int[] {1, 2};"));
		assertEquals("this ( $l$ ) ;", pattern("this(1);"));
		// The anonymous class body is kept, but the public modifier is dropped and the string
		// literal becomes $l$.
		assertEquals("$t$ $v$ = new $t$ ( ) { $t$ $m$ ( ) { return $l$ ; } } ;",
				pattern("Object o = new Object() { public String toString() { return \"o\"; } };"));
	}
}
