/*
 * Holds an immutable value made of a builder type, its build method and the metadata of the
 * component it builds, and rejects null for each of them at construction. Equality and hashing
 * compare all three values through the accessors of the abstract parent type. So an instance
 * equals any parent-typed value with the same parts, and its equality also depends on how the
 * nested component metadata defines equality.
 */
package dagger.hilt.processor.internal.definecomponent;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

final class AutoValue_DefineComponentBuilderMetadatas_DefineComponentBuilderMetadata
    extends DefineComponentBuilderMetadatas.DefineComponentBuilderMetadata {

  private final TypeElement builder;

  private final ExecutableElement buildMethod;

  private final DefineComponentMetadatas.DefineComponentMetadata componentMetadata;

  AutoValue_DefineComponentBuilderMetadatas_DefineComponentBuilderMetadata(
      TypeElement builder,
      ExecutableElement buildMethod,
      DefineComponentMetadatas.DefineComponentMetadata componentMetadata) {
    // Each argument is checked in declaration order. A call with several nulls reports only the
    // first one, builder before buildMethod before componentMetadata.
    if (builder == null) {
      throw new NullPointerException("Null builder");
    }
    this.builder = builder;
    if (buildMethod == null) {
      throw new NullPointerException("Null buildMethod");
    }
    this.buildMethod = buildMethod;
    if (componentMetadata == null) {
      throw new NullPointerException("Null componentMetadata");
    }
    this.componentMetadata = componentMetadata;
  }

  @Override
  TypeElement builder() {
    return builder;
  }

  @Override
  ExecutableElement buildMethod() {
    return buildMethod;
  }

  @Override
  DefineComponentMetadatas.DefineComponentMetadata componentMetadata() {
    return componentMetadata;
  }

  @Override
  public String toString() {
    return "DefineComponentBuilderMetadata{"
        + "builder=" + builder + ", "
        + "buildMethod=" + buildMethod + ", "
        + "componentMetadata=" + componentMetadata
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any subtype of the parent and reads its values through accessors rather than fields.
    if (o instanceof DefineComponentBuilderMetadatas.DefineComponentBuilderMetadata) {
      DefineComponentBuilderMetadatas.DefineComponentBuilderMetadata that =
          (DefineComponentBuilderMetadatas.DefineComponentBuilderMetadata) o;
      return (this.builder.equals(that.builder()))
           && (this.buildMethod.equals(that.buildMethod()))
           && (this.componentMetadata.equals(that.componentMetadata()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is folded in by multiplying the running value and then XOR-ing in the field's
    // hash. The order matters, so swapping two fields changes the result.
    h$ *= 1000003;
    h$ ^= builder.hashCode();
    h$ *= 1000003;
    h$ ^= buildMethod.hashCode();
    h$ *= 1000003;
    h$ ^= componentMetadata.hashCode();
    return h$;
  }

}
