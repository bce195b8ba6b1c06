/*
 * Holds an Attr and eight values fixed at construction; when Infer reports through typesInferred
 * that free types are resolved, it hands them all, plus the inference context, to Attr's
 * _lambda$visitAnonymousClassDefinition$2$Attr, so that call runs only after inference reports.
 */
package org.openjdk.tools.javac.comp;

import org.openjdk.tools.javac.code.Kinds;
import org.openjdk.tools.javac.tree.JCTree;
import org.openjdk.tools.javac.util.List;

public final /* synthetic */ class Attr$$ExternalSyntheticLambda9 implements Infer.FreeTypeListener {
    public final /* synthetic */ Attr f$0;
    public final /* synthetic */ JCTree.JCNewClass f$1;
    public final /* synthetic */ JCTree.JCExpression f$2;
    public final /* synthetic */ Attr.ResultInfo f$3;
    public final /* synthetic */ JCTree.JCClassDecl f$4;
    public final /* synthetic */ Env f$5;
    public final /* synthetic */ List f$6;
    public final /* synthetic */ List f$7;
    public final /* synthetic */ Kinds.KindSelector f$8;

    /**
     * Each argument goes unchanged into the field of the same position, f$0 through f$8, and the
     * final fields keep those values for the listener's lifetime.
     */
    public /* synthetic */ Attr$$ExternalSyntheticLambda9(Attr attr, JCTree.JCNewClass jCNewClass, JCTree.JCExpression jCExpression, Attr.ResultInfo resultInfo, JCTree.JCClassDecl jCClassDecl, Env env, List list, List list2, Kinds.KindSelector kindSelector) {
        this.f$0 = attr;
        this.f$1 = jCNewClass;
        this.f$2 = jCExpression;
        this.f$3 = resultInfo;
        this.f$4 = jCClassDecl;
        this.f$5 = env;
        this.f$6 = list;
        this.f$7 = list2;
        this.f$8 = kindSelector;
    }

    @Override
    public final void typesInferred(InferenceContext inferenceContext) {
        // f$0 is the receiver, and f$1 to f$8 follow in stored order with the context last, so
        // reordering fields would misalign the parameters.
        this.f$0._lambda$visitAnonymousClassDefinition$2$Attr(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, inferenceContext);
    }
}
