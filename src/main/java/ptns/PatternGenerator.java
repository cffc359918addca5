/*
 * Flattens an Eclipse JDT syntax tree into one space-separated token string. Keywords, operators
 * and punctuation are kept, while literals, names, types and method names become fixed placeholder
 * tokens. The public getPattern(ASTNode) switches on getNodeType() and calls a protected overload
 * for each node kind. Each overload builds its text from the patterns of its children, recursing
 * through that dispatcher or through the two list helpers. The getPatternOf* hooks decide how a
 * name in each role is rendered, so a subclass can override them without changing the tree walk.
 * Each call builds its string from scratch, so calls can come in any order.
 */
package ptns;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.UnionType;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.WildcardType;

/**
 * JDT returns child lists as raw List, so the typed for-each loops below need unchecked casts.
 */
@SuppressWarnings("unchecked")
public class PatternGenerator {

	/**
	 * Emitted for every boolean, character, null, number and string literal, so literals with
	 * different values give the same pattern.
	 */
	public static final String LID = "$l$";
	/**
	 * Returned by getPatternOfVSN, which is reached for every SimpleName passed with static type
	 * SimpleName or dispatched as SIMPLE_NAME. That covers variables, fields, labels, enum
	 * constants and the declared name of a class.
	 */
	public static final String VID = "$v$";
	public static final String GID = "$p$";
	/**
	 * Emitted for primitive and wildcard types and, through getPatternOfTSN, for each segment of a
	 * name used in a type position.
	 */
	public static final String TID = "$t$";
	/**
	 * Emitted through getPatternOfMSN for method names in declarations, invocations and super
	 * invocations.
	 */
	public static final String MID = "$m$";

	private boolean debugging_output = false;

	/**
	 * Each element goes through the dispatcher, and every element and separator gets a leading
	 * space. Two arguments a and b give "( $v$ , $v$ )", and an empty list gives "( )".
	 */
	public String getPattern(List list, String begin, String separator,
			String end) {
		String res = begin;
		for (int i = 0, size = list.size(); i < size; i++) {
			ASTNode node = (ASTNode) list.get(i);
			String pattern = getPattern(node);
			// Begin is never followed by a space of its own, so this leading space is what divides
			// it from the first element.
			res = res + " " + pattern;
			if (i != size - 1) {
				res = res + " " + separator;
			}
		}
		res = res + " " + end;
		return res;
	}

	/**
	 * Unlike the four-argument form, the first element has no leading space and nothing wraps the
	 * result. An empty list gives "", and three names give "$v$ , $v$ , $v$".
	 */
	public String getPattern(List list, String separator) {
		String res = "";
		for (int i = 0, size = list.size(); i < size; i++) {
			ASTNode node = (ASTNode) list.get(i);
			String pattern = getPattern(node);
			if (i == 0) {
				res = res + pattern;
			} else {
				res = res + " " + pattern;
			}
			if (i != size - 1) {
				res = res + " " + separator;
			}
		}
		return res;
	}

	/**
	 * Overridable hook for a simple name in a value position; by default every such name collapses
	 * to the same token.
	 */
	protected String getPatternOfVSN(SimpleName name) {
		return VID;
	}

	/**
	 * Overridable hook for a single segment of a type name.
	 */
	protected String getPatternOfTSN(SimpleName name) {
		return TID;
	}

	/**
	 * Recurses on the qualifier, so a dotted name gives one token per segment. With three segments
	 * the result is "$t$ . $t$ . $t$". A JDT Name is either a SimpleName or a QualifiedName, which
	 * is why the cast in the else branch holds.
	 */
	protected String getPatternOfTN(Name name) {
		if (name instanceof SimpleName) {
			return getPatternOfTSN((SimpleName) name);
		} else {
			QualifiedName qName = (QualifiedName) name;
			String qualifier = getPatternOfTN(qName.getQualifier());
			String n = getPatternOfTSN(qName.getName());
			return qualifier + " . " + n;
		}
	}

	/**
	 * Names inside a SimpleType are routed here rather than to getPattern(SimpleName), so they
	 * render as type tokens and not as variable tokens.
	 */
	protected String getPatternOfST(SimpleType node) {
		Name name = node.getName();
		return getPatternOfTN(name);
	}

	/**
	 * Overridable hook for a method name; by default all method names give the same token.
	 */
	protected String getPatternOfMSN(SimpleName name) {
		return MID;
	}

	/**
	 * Each body declaration goes through the dispatcher. An empty anonymous body gives "{ }".
	 */
	protected String getPattern(AnonymousClassDeclaration node) {
		List body = node.bodyDeclarations();
		String p = "{";
		for (BodyDeclaration bd : (List<BodyDeclaration>) body) {
			p = p + " " + getPattern(bd);
		}
		p = p + " }";
		return p;
	}

	/**
	 * Example: a[i] gives "$v$ [ $v$ ]".
	 */
	protected String getPattern(ArrayAccess node) {
		Expression array = node.getArray();
		Expression index = node.getIndex();
		String p = getPattern(array);
		String i = getPattern(index);
		p = p + " [ " + i + " ]";
		return p;
	}

	/**
	 * The type is the creation's array type, so it already carries its own brackets. Dimension
	 * expressions are appended after it: new int[3] gives "new $t$ [ ] [ $l$ ]". An initializer is
	 * appended only when present.
	 */
	protected String getPattern(ArrayCreation node) {
		String p = "";
		List dimensions = node.dimensions();
		int size = dimensions.size();
		ArrayInitializer initializer = node.getInitializer();
		p = p + "new " + getPattern(node.getType());
		for (int i = 0; i < size; i++) {
			Expression d = (Expression) dimensions.get(i);
			String dp = getPattern(d);
			p = p + " [ " + dp + " ]";
		}
		if (initializer != null) {
			p = p + " " + getPattern(initializer);
		}
		return p;
	}

	/**
	 * Example: {1, 2} gives "{ $l$ , $l$ }", and an empty initializer gives "{ }".
	 */
	protected String getPattern(ArrayInitializer node) {
		List expressions = node.expressions();
		return getPattern(expressions, "{", ",", "}");
	}

	/**
	 * Recursing through the component type adds one " [ ]" per nesting level, so int[][] gives
	 * "$t$ [ ] [ ]".
	 */
	protected String getPattern(ArrayType node) {
		Type type = node.getComponentType();
		String p = getPattern(type);
		return p + " [ ]";
	}

	/**
	 * The message part appears only when the assert has one, so "assert x;" gives "assert $v$ ;".
	 */
	protected String getPattern(AssertStatement node) {
		Expression expression = node.getExpression();
		Expression msg = node.getMessage();
		String p = "assert " + getPattern(expression);
		if (msg != null) {
			p = p + " : " + getPattern(msg);
		}
		p = p + " ;";
		return p;
	}

	/**
	 * The operator's toString is its source spelling, so compound assignments stay distinct: x +=
	 * 1 gives "$v$ += $l$".
	 */
	protected String getPattern(Assignment node) {
		Expression left = node.getLeftHandSide();
		Expression right = node.getRightHandSide();
		String lp = getPattern(left);
		String rp = getPattern(right);
		String operator = node.getOperator().toString();
		String p = lp + " " + operator + " " + rp;
		return p;
	}

	protected String getPattern(Block node) {
		// A missing body gives "". Callers that add a space before it, such as the method
		// declaration, then end with a trailing space.
		if (node == null) {
			return "";
		}
		List stmts = node.statements();
		String p = "{";
		for (Statement stmt : (List<Statement>) stmts) {
			p = p + " " + getPattern(stmt);
		}
		p = p + " }";
		return p;
	}

	protected String getPattern(BooleanLiteral node) {
		return LID;
	}

	/**
	 * The label goes through getPattern(SimpleName), so it renders as the variable token.
	 */
	protected String getPattern(BreakStatement node) {
		String p = "break";
		SimpleName label = node.getLabel();
		if (label != null) {
			p = p + " " + getPattern(label);
		}
		p = p + " ;";
		return p;
	}

	/**
	 * Example: (String) s gives "( $t$ ) $v$".
	 */
	protected String getPattern(CastExpression node) {
		String p = "(";
		p = p + " " + getPattern(node.getType());
		p = p + " )";
		p = p + " " + getPattern(node.getExpression());
		return p;
	}

	/**
	 * The exception parameter renders like any single variable declaration, so catch (E e) {}
	 * gives "catch ( $t$ $v$ ) { }".
	 */
	protected String getPattern(CatchClause node) {
		SingleVariableDeclaration variable = node.getException();
		Block body = node.getBody();
		String vp = getPattern(variable);
		String bp = getPattern(body);
		String p = "catch ( " + vp + " ) " + bp;
		return p;
	}

	protected String getPattern(CharacterLiteral node) {
		return LID;
	}

	/**
	 * An enclosing instance expression, if any, comes first. The type goes through the dispatcher,
	 * so type arguments of a parameterized type are dropped. An anonymous body is appended last.
	 */
	protected String getPattern(ClassInstanceCreation node) {
		String p = "";
		Expression expression = node.getExpression();
		if (expression != null) {
			p = p + getPattern(expression) + " . ";
		}
		p = p + "new " + getPattern(node.getType()) + " ";
		p = p + getPattern(node.arguments(), "(", ",", ")");
		AnonymousClassDeclaration body = node.getAnonymousClassDeclaration();
		if (body != null) {
			p = p + " " + getPattern(body);
		}
		return p;
	}

	/**
	 * Only the top-level type declarations are visited, joined by single spaces, so the package
	 * and import declarations add nothing to the result.
	 */
	protected String getPattern(CompilationUnit node) {
		String p = "";
		List types = node.types();
		int size = types.size();
		for (int i = 0; i < size; i++) {
			AbstractTypeDeclaration type = (AbstractTypeDeclaration) types
					.get(i);
			if (i == 0) {
				p = p + getPattern(type);
			} else {
				p = p + " " + getPattern(type);
			}
		}
		return p;
	}

	/**
	 * Example: c ? 1 : x gives "$v$ ? $l$ : $v$".
	 */
	protected String getPattern(ConditionalExpression node) {
		String p = "";
		p = p + getPattern(node.getExpression());
		p = p + " ? " + getPattern(node.getThenExpression());
		p = p + " : " + getPattern(node.getElseExpression());
		return p;
	}

	/**
	 * Explicit type arguments on the this(...) call are not rendered; only the argument list is.
	 */
	protected String getPattern(ConstructorInvocation node) {
		String p = "this";
		p = p + " " + getPattern(node.arguments(), "(", ",", ")");
		p = p + " ;";
		return p;
	}

	protected String getPattern(ContinueStatement node) {
		String p = "continue";
		SimpleName label = node.getLabel();
		if (label != null) {
			p = p + " " + getPattern(label);
		}
		p = p + " ;";
		return p;
	}

	/**
	 * Example: do { } while (b); gives "do { } while ( $v$ ) ;".
	 */
	protected String getPattern(DoStatement node) {
		Statement body = node.getBody();
		Expression expression = node.getExpression();
		String p = "do " + getPattern(body);
		p = p + " while ( " + getPattern(expression) + " ) ;";
		return p;
	}

	protected String getPattern(EmptyStatement node) {
		return ";";
	}

	/**
	 * The loop variable renders as a single variable declaration, so for (int x : xs) s; gives
	 * "for ( $t$ $v$ : $v$ ) $v$ ;".
	 */
	protected String getPattern(EnhancedForStatement node) {
		String p = "for ( " + getPattern(node.getParameter());
		p = p + " : " + getPattern(node.getExpression()) + " )";
		Statement body = node.getBody();
		p = p + " " + getPattern(body);
		return p;
	}

	/**
	 * Only the constant's name is emitted, through getPattern(SimpleName), so its arguments and
	 * any class body are left out.
	 */
	protected String getPattern(EnumConstantDeclaration node) {
		return getPattern(node.getName());
	}

	/**
	 * The enum's own name is not emitted. Constants are divided by spaces only, with no commas,
	 * and the other body declarations follow with no ";" between.
	 */
	protected String getPattern(EnumDeclaration node) {
		String p = "enum {";
		List ecDecls = node.enumConstants();
		List bodyDecls = node.bodyDeclarations();
		for (EnumConstantDeclaration ecd : (List<EnumConstantDeclaration>) ecDecls) {
			p = p + " " + getPattern(ecd);
		}
		for (BodyDeclaration bd : (List<BodyDeclaration>) bodyDecls) {
			p = p + " " + getPattern(bd);
		}
		p = p + " }";
		return p;
	}

	protected String getPattern(ExpressionStatement node) {
		return getPattern(node.getExpression()) + " ;";
	}

	/**
	 * The receiver goes through the dispatcher, so this.x gives "this . $v$".
	 */
	protected String getPattern(FieldAccess node) {
		Expression expression = node.getExpression();
		SimpleName name = node.getName();
		String p = getPattern(expression);
		String n = getPattern(name);
		p = p + " . " + n;
		return p;
	}

	/**
	 * Modifiers are not rendered. Fragments are joined with commas: "int a = 1, b;" gives "$t$ $v$
	 * = $l$ , $v$ ;".
	 */
	protected String getPattern(FieldDeclaration node) {
		String p = "";
		p = p + getPattern(node.getType());
		List fragments = node.fragments();
		p = p + " " + getPattern(fragments, ",");
		p = p + " ;";
		return p;
	}

	/**
	 * Empty initializers, a missing condition or empty updaters each leave an empty slot. The
	 * fixed spaces around them then double: for (;;) {} gives "for (  ;  ;  ) { }". Anything that
	 * splits the result on single spaces must allow for empty tokens.
	 */
	protected String getPattern(ForStatement node) {
		String p = "for ( ";
		List initializers = node.initializers();
		p = p + getPattern(initializers, ",") + " ;";
		Expression expression = node.getExpression();
		// A missing condition is null, and the dispatcher turns null into "".
		p = p + " " + getPattern(expression);
		p = p + " ;";
		List updaters = node.updaters();
		p = p + " " + getPattern(updaters, ",") + " )";
		p = p + " " + getPattern(node.getBody());
		return p;
	}

	/**
	 * An else-if chain comes out through recursion as "else if ( ... )", because the else branch
	 * is itself an IfStatement.
	 */
	protected String getPattern(IfStatement node) {
		String p = "if ( " + getPattern(node.getExpression()) + " )";
		p = p + " " + getPattern(node.getThenStatement());
		Statement elseStatement = node.getElseStatement();
		if (elseStatement != null) {
			p = p + " else " + getPattern(elseStatement);
		}
		return p;
	}

	/**
	 * Imports contribute nothing to the pattern.
	 */
	protected String getPattern(ImportDeclaration node) {
		return "";
	}

	/**
	 * JDT stores a + b + c as one node whose extra operands follow the right operand. The same
	 * operator is repeated before each extra operand, giving "$v$ + $v$ + $v$".
	 */
	protected String getPattern(InfixExpression node) {
		String p = "";
		Expression left = node.getLeftOperand();
		Expression right = node.getRightOperand();
		String lp = getPattern(left);
		String rp = getPattern(right);
		String op = node.getOperator().toString();
		p = lp + " " + op + " " + rp;
		if (node.hasExtendedOperands()) {
			List extOperands = node.extendedOperands();
			for (Iterator i = extOperands.iterator(); i.hasNext();) {
				p = p + " " + op + " " + getPattern((Expression) i.next());
			}
		}
		return p;
	}

	/**
	 * Only the static modifier is kept, so an instance initializer renders as its block alone.
	 */
	protected String getPattern(Initializer node) {
		String body = getPattern(node.getBody());
		return Modifier.isStatic(node.getModifiers()) ? "static " + body : body;
	}

	/**
	 * The right operand is a type and goes through the dispatcher, so x instanceof T gives "$v$
	 * instanceof $t$".
	 */
	protected String getPattern(InstanceofExpression node) {
		String p = "";
		Expression left = node.getLeftOperand();
		Type right = node.getRightOperand();
		p = getPattern(left) + " instanceof " + getPattern(right);
		return p;
	}

	/**
	 * The label renders as the variable token, so "l: while (b) {}" gives "$v$ : while ( $v$ ) {
	 * }".
	 */
	protected String getPattern(LabeledStatement node) {
		String label = getPattern(node.getLabel());
		String body = getPattern(node.getBody());
		return label + " : " + body;
	}

	/**
	 * Constructors have no return type, so they start at the method token. Modifiers, type
	 * parameters and thrown exceptions are not rendered. Example: int f(int a) { return a; } gives
	 * "$t$ $m$ ( $t$ $v$ ) { return $v$ ; }".
	 */
	protected String getPattern(MethodDeclaration node) {
		String p = "";
		Type rt = node.getReturnType2();
		if (rt != null) {
			p = p + getPattern(rt) + " ";
		}
		SimpleName name = node.getName();
		p = p + getPatternOfMSN(name);
		List parameters = node.parameters();
		p = p + " " + getPattern(parameters, "(", ",", ")");
		Block body = node.getBody();
		p = p + " " + getPattern(body);
		return p;
	}

	protected String getPattern(MethodInvocation node) {
		String p = "";
		Expression expression = node.getExpression();
		// null here marks an unqualified call. When a receiver exists, the dispatcher returns a
		// string and never null.
		String ep = expression == null ? null : getPattern(expression);
		SimpleName name = node.getName();
		String mp = getPatternOfMSN(name);
		// Example: list.add(x) gives "$v$ . $m$ ( $v$ )", while add(x) gives "$m$ ( $v$ )".
		// Explicit type arguments are not rendered.
		p = p + (ep == null ? mp : ep + " . " + mp);
		p = p + " " + getPattern(node.arguments(), "(", ",", ")");
		return p;
	}

	protected String getPattern(NullLiteral node) {
		return LID;
	}

	protected String getPattern(NumberLiteral node) {
		return LID;
	}

	/**
	 * The package declaration contributes nothing.
	 */
	protected String getPattern(PackageDeclaration node) {
		return "";
	}

	/**
	 * Only the base type is rendered and its type arguments are dropped, so List<String> and
	 * List<Integer> both give "$t$".
	 */
	protected String getPattern(ParameterizedType node) {
		Type type = node.getType();
		String p = getPattern(type);
		return p;
	}

	/**
	 * Source parentheses are kept as tokens, so (a) and a give different patterns.
	 */
	protected String getPattern(ParenthesizedExpression node) {
		Expression expression = node.getExpression();
		return "( " + getPattern(expression) + " )";
	}

	/**
	 * Example: i++ gives "$v$ ++".
	 */
	protected String getPattern(PostfixExpression node) {
		Expression operand = node.getOperand();
		String p = getPattern(operand);
		return p + " " + node.getOperator().toString();
	}

	/**
	 * Example: !b gives "! $v$", and -1 gives "- $l$".
	 */
	protected String getPattern(PrefixExpression node) {
		Expression operand = node.getOperand();
		String p = getPattern(operand);
		return node.getOperator().toString() + " " + p;
	}

	protected String getPattern(PrimitiveType node) {
		return TID;
	}

	/**
	 * A dotted name in an expression goes through the dispatcher segment by segment, so every
	 * segment becomes the variable token: a.b gives "$v$ . $v$". A dotted name inside a SimpleType
	 * goes through getPatternOfTN instead and gives type tokens.
	 */
	protected String getPattern(QualifiedName node) {
		return getPattern(node.getQualifier()) + " . " + getPattern(node.getName());
	}

	/**
	 * The qualifier type goes through the dispatcher, and the last segment uses the type-name
	 * hook.
	 */
	protected String getPattern(QualifiedType node) {
		Type qualifier = node.getQualifier();
		SimpleName name = node.getName();
		String p = getPattern(qualifier);
		String n = getPatternOfTSN(name);
		return p + " . " + n;
	}

	protected String getPattern(ReturnStatement node) {
		Expression expression = node.getExpression();
		return expression == null ? "return ;"
				: "return " + getPattern(expression) + " ;";
	}

	/**
	 * Java picks this overload at compile time for any argument whose static type is SimpleName.
	 * That is why class names, enum constants, labels and type-parameter names all come out as the
	 * variable token here.
	 */
	protected String getPattern(SimpleName node) {
		return getPatternOfVSN(node);
	}

	/**
	 * The dispatcher calls getPatternOfST directly, so this overload only matters for callers
	 * holding a SimpleType; both give the same result.
	 */
	protected String getPattern(SimpleType node) {
		return getPatternOfST(node);
	}

	/**
	 * Varargs and extra array dimensions after the name are not rendered. The initializer is
	 * appended only when present.
	 */
	protected String getPattern(SingleVariableDeclaration node) {
		String p = "";
		Expression initializer = node.getInitializer();
		Type type = node.getType();
		String t = getPattern(type);
		String name = getPattern(node.getName());
		p = p + t + " " + name;
		if (initializer != null) {
			p = p + " = " + getPattern(initializer);
		}
		return p;
	}

	protected String getPattern(StringLiteral node) {
		return LID;
	}

	/**
	 * An outer-instance qualifier, when present, comes before "super". For example, o.super(x);
	 * gives "$v$ . super ( $v$ ) ;".
	 */
	protected String getPattern(SuperConstructorInvocation node) {
		String p = "";
		Expression expression = node.getExpression();
		if (expression != null) {
			p = p + getPattern(expression) + " . ";
		}
		p = p + "super";
		p = p + " " + getPattern(node.arguments(), "(", ",", ")");
		p = p + " ;";
		return p;
	}

	/**
	 * The qualifier goes through the dispatcher, so a qualified super field access gives "$v$ .
	 * super . $v$".
	 */
	protected String getPattern(SuperFieldAccess node) {
		String p = "";
		Name qualifier = node.getQualifier();
		if (qualifier != null) {
			p = p + getPattern(qualifier) + " . ";
		}
		p = p + "super . " + getPattern(node.getName());
		return p;
	}

	/**
	 * The method name goes through getPatternOfMSN, and the arguments use the bracketed list form.
	 */
	protected String getPattern(SuperMethodInvocation node) {
		String p = "";
		Name qualifier = node.getQualifier();
		if (qualifier != null) {
			p = p + getPattern(qualifier) + " . ";
		}
		p = p + "super . " + getPatternOfMSN(node.getName()) + " ";
		p = p + getPattern(node.arguments(), "(", ",", ")");
		return p;
	}

	protected String getPattern(SwitchCase node) {
		// The default label has no expression, so it is handled separately; otherwise case 1:
		// gives "case $l$ :".
		if (node.isDefault()) {
			return "default :";
		} else {
			String p = "case";
			Expression expression = node.getExpression();
			if (expression != null) {
				p = p + " " + getPattern(expression);
			}
			p = p + " :";
			return p;
		}
	}

	/**
	 * JDT keeps case labels and the statements under them in one flat list. They are emitted in
	 * order, so labels and bodies interleave, as in "switch ( $v$ ) { case $l$ : break ; }".
	 */
	protected String getPattern(SwitchStatement node) {
		String p = "switch ( " + getPattern(node.getExpression()) + " )";
		p = p + " {";
		List statements = node.statements();
		for (Iterator i = statements.iterator(); i.hasNext();) {
			Statement stmt = (Statement) i.next();
			p = p + " " + getPattern(stmt);
		}
		p = p + " }";
		return p;
	}

	/**
	 * Example: synchronized (o) {} gives "synchronized ( $v$ ) { }".
	 */
	protected String getPattern(SynchronizedStatement node) {
		String p = "synchronized (";
		p = p + " " + getPattern(node.getExpression());
		p = p + " ) " + getPattern(node.getBody());
		return p;
	}

	/**
	 * A qualifier such as an outer class name goes through the dispatcher, so it renders as a
	 * variable token before "this".
	 */
	protected String getPattern(ThisExpression node) {
		String p = "";
		Name qualifier = node.getQualifier();
		if (qualifier != null) {
			p = p + getPattern(qualifier) + " . ";
		}
		p = p + "this";
		return p;
	}

	/**
	 * Example: throw e; gives "throw $v$ ;".
	 */
	protected String getPattern(ThrowStatement node) {
		Expression expression = node.getExpression();
		return "throw " + getPattern(expression) + " ;";
	}

	/**
	 * Only the body, the catch clauses in order and an optional finally block are rendered;
	 * resources are not.
	 */
	protected String getPattern(TryStatement node) {
		String p = "try";
		p = p + " " + getPattern(node.getBody());
		List catches = node.catchClauses();
		for (Iterator i = catches.iterator(); i.hasNext();) {
			CatchClause clause = (CatchClause) i.next();
			p = p + " " + getPattern(clause);
		}
		Block block = node.getFinally();
		if (block != null) {
			p = p + " finally " + getPattern(block);
		}
		return p;
	}

	/**
	 * The declared name goes through getPattern(SimpleName) and so renders as the variable token.
	 * Superclass, interfaces, type parameters and modifiers are left out. Example: class A { int
	 * x; } gives "class $v$ { $t$ $v$ ; }".
	 */
	protected String getPattern(TypeDeclaration node) {
		String p = "";
		if (node.isInterface()) {
			p = p + "interface";
		} else {
			p = p + "class";
		}
		p = p + " " + getPattern(node.getName()) + " {";
		List bodyDeclarations = node.bodyDeclarations();
		for (Iterator i = bodyDeclarations.iterator(); i.hasNext();) {
			p = p + " " + getPattern((BodyDeclaration) i.next());
		}
		p = p + " }";
		return p;
	}

	/**
	 * Only the type is rendered, so String.class gives "$t$" with no ".class" suffix.
	 */
	protected String getPattern(TypeLiteral node) {
		Type type = node.getType();
		return getPattern(type);
	}

	/**
	 * This overload gives the variable token, whereas the dispatcher's TYPE_PARAMETER branch calls
	 * the type-name hook directly and gives the type token.
	 */
	protected String getPattern(TypeParameter node) {
		return getPattern(node.getName());
	}

	/**
	 * Multi-catch alternatives are joined with " | ", so two exception types give "$t$ | $t$".
	 */
	protected String getPattern(UnionType node) {
		String p = "";
		List types = node.types();
		int size = types.size();
		for (int i = 0; i < size; i++) {
			Type type = (Type) types.get(i);
			if (i == 0) {
				p = p + getPattern(type);
			} else {
				p = p + " | " + getPattern(type);
			}
		}
		return p;
	}

	/**
	 * Laid out like the declaration statement below, but with no trailing ";", since this form
	 * sits inside a for header where the header supplies the separators.
	 */
	protected String getPattern(VariableDeclarationExpression node) {
		String p = "";
		p = p + getPattern(node.getType());
		List fragments = node.fragments();
		int size = fragments.size();
		for (int i = 0; i < size; i++) {
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) fragments
					.get(i);
			if (i == 0) {
				p = p + " " + getPattern(fragment);
			} else {
				p = p + " , " + getPattern(fragment);
			}
		}
		return p;
	}

	/**
	 * Only the name and an optional initializer are rendered; extra array dimensions on the name
	 * are not. Example: "n = 0" gives "$v$ = $l$".
	 */
	protected String getPattern(VariableDeclarationFragment node) {
		String p = "";
		p = p + getPattern(node.getName());
		Expression initializer = node.getInitializer();
		if (initializer != null) {
			p = p + " = " + getPattern(initializer);
		}
		return p;
	}

	/**
	 * The type comes first, then the fragments joined by " , ", then ";". Example: "int i = 0, j;"
	 * gives "$t$ $v$ = $l$ , $v$ ;".
	 */
	protected String getPattern(VariableDeclarationStatement node) {
		String p = "";
		p = p + getPattern(node.getType());
		List fragments = node.fragments();
		int size = fragments.size();
		for (int i = 0; i < size; i++) {
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) fragments
					.get(i);
			if (i == 0) {
				p = p + " " + getPattern(fragment);
			} else {
				p = p + " , " + getPattern(fragment);
			}
		}
		p = p + " ;";
		return p;
	}

	/**
	 * Example: while (b) x++; gives "while ( $v$ ) $v$ ++ ;".
	 */
	protected String getPattern(WhileStatement node) {
		String p = "while (";
		p = p + " " + getPattern(node.getExpression());
		p = p + " )";
		p = p + " " + getPattern(node.getBody());
		return p;
	}

	/**
	 * Any bound is dropped, so every wildcard gives the same type token.
	 */
	protected String getPattern(WildcardType node) {
		return TID;
	}

	// Dispatches on the node type; unknown kinds yield an empty pattern.
	public String getPattern(ASTNode node) {
		String p = "";
		// Optional children such as a missing for condition, initializer or else branch arrive
		// here as null, and the many callers rely on getting "" back instead of an exception.
		if (node == null) {
			return p;
		}
		int kind = node.getNodeType();
		if (ASTNode.ANONYMOUS_CLASS_DECLARATION == kind) {
			p = getPattern((AnonymousClassDeclaration) node);
		} else if (ASTNode.ARRAY_ACCESS == kind) {
			p = getPattern((ArrayAccess) node);
		} else if (ASTNode.ARRAY_CREATION == kind) {
			p = getPattern((ArrayCreation) node);
		} else if (ASTNode.ARRAY_INITIALIZER == kind) {
			p = getPattern((ArrayInitializer) node);
		} else if (ASTNode.ARRAY_TYPE == kind) {
			p = getPattern((ArrayType) node);
		} else if (ASTNode.ASSERT_STATEMENT == kind) {
			p = getPattern((AssertStatement) node);
		} else if (ASTNode.ASSIGNMENT == kind) {
			p = getPattern((Assignment) node);
		} else if (ASTNode.BLOCK == kind) {
			p = getPattern((Block) node);
		} else if (ASTNode.BOOLEAN_LITERAL == kind) {
			p = getPattern((BooleanLiteral) node);
		} else if (ASTNode.BREAK_STATEMENT == kind) {
			p = getPattern((BreakStatement) node);
		} else if (ASTNode.CAST_EXPRESSION == kind) {
			p = getPattern((CastExpression) node);
		} else if (ASTNode.CATCH_CLAUSE == kind) {
			p = getPattern((CatchClause) node);
		} else if (ASTNode.CHARACTER_LITERAL == kind) {
			p = getPattern((CharacterLiteral) node);
		} else if (ASTNode.CLASS_INSTANCE_CREATION == kind) {
			p = getPattern((ClassInstanceCreation) node);
		} else if (ASTNode.COMPILATION_UNIT == kind) {
			p = getPattern((CompilationUnit) node);
		} else if (ASTNode.CONDITIONAL_EXPRESSION == kind) {
			p = getPattern((ConditionalExpression) node);
		} else if (ASTNode.CONSTRUCTOR_INVOCATION == kind) {
			p = getPattern((ConstructorInvocation) node);
		} else if (ASTNode.CONTINUE_STATEMENT == kind) {
			p = getPattern((ContinueStatement) node);
		} else if (ASTNode.DO_STATEMENT == kind) {
			p = getPattern((DoStatement) node);
		} else if (ASTNode.EMPTY_STATEMENT == kind) {
			p = getPattern((EmptyStatement) node);
		} else if (ASTNode.ENHANCED_FOR_STATEMENT == kind) {
			p = getPattern((EnhancedForStatement) node);
		} else if (ASTNode.ENUM_CONSTANT_DECLARATION == kind) {
			p = getPattern((EnumConstantDeclaration) node);
		} else if (ASTNode.ENUM_DECLARATION == kind) {
			p = getPattern((EnumDeclaration) node);
		} else if (ASTNode.EXPRESSION_STATEMENT == kind) {
			p = getPattern((ExpressionStatement) node);
		} else if (ASTNode.FIELD_ACCESS == kind) {
			p = getPattern((FieldAccess) node);
		} else if (ASTNode.FIELD_DECLARATION == kind) {
			p = getPattern((FieldDeclaration) node);
		} else if (ASTNode.FOR_STATEMENT == kind) {
			p = getPattern((ForStatement) node);
		} else if (ASTNode.IF_STATEMENT == kind) {
			p = getPattern((IfStatement) node);
		} else if (ASTNode.IMPORT_DECLARATION == kind) {
			p = getPattern((ImportDeclaration) node);
		} else if (ASTNode.INFIX_EXPRESSION == kind) {
			p = getPattern((InfixExpression) node);
		} else if (ASTNode.INITIALIZER == kind) {
			p = getPattern((Initializer) node);
		} else if (ASTNode.INSTANCEOF_EXPRESSION == kind) {
			p = getPattern((InstanceofExpression) node);
		} else if (ASTNode.LABELED_STATEMENT == kind) {
			p = getPattern((LabeledStatement) node);
		} else if (ASTNode.METHOD_DECLARATION == kind) {
			p = getPattern((MethodDeclaration) node);
		} else if (ASTNode.METHOD_INVOCATION == kind) {
			p = getPattern((MethodInvocation) node);
		} else if (ASTNode.NULL_LITERAL == kind) {
			p = getPattern((NullLiteral) node);
		} else if (ASTNode.NUMBER_LITERAL == kind) {
			p = getPattern((NumberLiteral) node);
		} else if (ASTNode.PACKAGE_DECLARATION == kind) {
			p = getPattern((PackageDeclaration) node);
		} else if (ASTNode.PARAMETERIZED_TYPE == kind) {
			p = getPattern((ParameterizedType) node);
		} else if (ASTNode.PARENTHESIZED_EXPRESSION == kind) {
			p = getPattern((ParenthesizedExpression) node);
		} else if (ASTNode.POSTFIX_EXPRESSION == kind) {
			p = getPattern((PostfixExpression) node);
		} else if (ASTNode.PREFIX_EXPRESSION == kind) {
			p = getPattern((PrefixExpression) node);
		} else if (ASTNode.PRIMITIVE_TYPE == kind) {
			p = getPattern((PrimitiveType) node);
		} else if (ASTNode.QUALIFIED_NAME == kind) {
			p = getPattern((QualifiedName) node);
		} else if (ASTNode.QUALIFIED_TYPE == kind) {
			p = getPattern((QualifiedType) node);
		} else if (ASTNode.RETURN_STATEMENT == kind) {
			p = getPattern((ReturnStatement) node);
		} else if (ASTNode.SIMPLE_NAME == kind) {
			// A name in a type position arrives wrapped in a SimpleType and takes the next branch,
			// so this branch only sees names used as values or labels.
			p = getPatternOfVSN((SimpleName) node);
		} else if (ASTNode.SIMPLE_TYPE == kind) {
			p = getPatternOfST((SimpleType) node);
		} else if (ASTNode.SINGLE_VARIABLE_DECLARATION == kind) {
			p = getPattern((SingleVariableDeclaration) node);
		} else if (ASTNode.STRING_LITERAL == kind) {
			p = getPattern((StringLiteral) node);
		} else if (ASTNode.SUPER_CONSTRUCTOR_INVOCATION == kind) {
			p = getPattern((SuperConstructorInvocation) node);
		} else if (ASTNode.SUPER_FIELD_ACCESS == kind) {
			p = getPattern((SuperFieldAccess) node);
		} else if (ASTNode.SUPER_METHOD_INVOCATION == kind) {
			p = getPattern((SuperMethodInvocation) node);
		} else if (ASTNode.SWITCH_CASE == kind) {
			p = getPattern((SwitchCase) node);
		} else if (ASTNode.SWITCH_STATEMENT == kind) {
			p = getPattern((SwitchStatement) node);
		} else if (ASTNode.SYNCHRONIZED_STATEMENT == kind) {
			p = getPattern((SynchronizedStatement) node);
		} else if (ASTNode.THIS_EXPRESSION == kind) {
			p = getPattern((ThisExpression) node);
		} else if (ASTNode.THROW_STATEMENT == kind) {
			p = getPattern((ThrowStatement) node);
		} else if (ASTNode.TRY_STATEMENT == kind) {
			p = getPattern((TryStatement) node);
		} else if (ASTNode.TYPE_DECLARATION == kind) {
			p = getPattern((TypeDeclaration) node);
		} else if (ASTNode.TYPE_LITERAL == kind) {
			p = getPattern((TypeLiteral) node);
		} else if (ASTNode.TYPE_PARAMETER == kind) {
			// Calls the type-name hook directly rather than the TypeParameter overload, so a
			// dispatched type parameter gives the type token.
			p = getPatternOfTSN(((TypeParameter) node).getName());
		} else if (ASTNode.UNION_TYPE == kind) {
			p = getPattern((UnionType) node);
		} else if (ASTNode.VARIABLE_DECLARATION_EXPRESSION == kind) {
			p = getPattern((VariableDeclarationExpression) node);
		} else if (ASTNode.VARIABLE_DECLARATION_FRAGMENT == kind) {
			p = getPattern((VariableDeclarationFragment) node);
		} else if (ASTNode.VARIABLE_DECLARATION_STATEMENT == kind) {
			p = getPattern((VariableDeclarationStatement) node);
		} else if (ASTNode.WHILE_STATEMENT == kind) {
			p = getPattern((WhileStatement) node);
		} else if (ASTNode.WILDCARD_TYPE == kind) {
			p = getPattern((WildcardType) node);
		}
		// Kinds with no branch, such as lambda expressions, method references, annotations and
		// local type declaration statements, leave p at "" and disappear from the enclosing
		// pattern.
		return p;
	}

}
