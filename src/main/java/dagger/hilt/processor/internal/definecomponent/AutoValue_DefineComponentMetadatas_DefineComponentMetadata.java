/*
 * Holds an immutable description of a component type, its list of scope types and an optional
 * parent description, and rejects null for each of them. Because the parent is itself this type,
 * parents can form a chain. equals, hashCode and toString each recurse up that chain through the
 * parent's own methods, so their cost grows with the chain's depth.
 */
package dagger.hilt.processor.internal.definecomponent;

import com.google.common.collect.ImmutableList;

import java.util.Optional;

import javax.lang.model.element.TypeElement;

final class AutoValue_DefineComponentMetadatas_DefineComponentMetadata
    extends DefineComponentMetadatas.DefineComponentMetadata {

  private final TypeElement component;

  private final ImmutableList<TypeElement> scopes;

  private final Optional<DefineComponentMetadatas.DefineComponentMetadata> parentMetadata;

  AutoValue_DefineComponentMetadatas_DefineComponentMetadata(
      TypeElement component,
      ImmutableList<TypeElement> scopes,
      Optional<DefineComponentMetadatas.DefineComponentMetadata> parentMetadata) {
    if (component == null) {
      throw new NullPointerException("Null component");
    }
    this.component = component;
    if (scopes == null) {
      throw new NullPointerException("Null scopes");
    }
    this.scopes = scopes;
    // An absent parent must be passed as Optional.empty rather than null, because null is rejected
    // here.
    if (parentMetadata == null) {
      throw new NullPointerException("Null parentMetadata");
    }
    this.parentMetadata = parentMetadata;
  }

  @Override
  TypeElement component() {
    return component;
  }

  @Override
  ImmutableList<TypeElement> scopes() {
    return scopes;
  }

  @Override
  Optional<DefineComponentMetadatas.DefineComponentMetadata> parentMetadata() {
    return parentMetadata;
  }

  @Override
  public String toString() {
    return "DefineComponentMetadata{"
        + "component=" + component + ", "
        + "scopes=" + scopes + ", "
        + "parentMetadata=" + parentMetadata
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DefineComponentMetadatas.DefineComponentMetadata) {
      DefineComponentMetadatas.DefineComponentMetadata that =
          (DefineComponentMetadatas.DefineComponentMetadata) o;
      return (this.component.equals(that.component()))
           && (this.scopes.equals(that.scopes()))
           && (this.parentMetadata.equals(that.parentMetadata()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= component.hashCode();
    h$ *= 1000003;
    h$ ^= scopes.hashCode();
    h$ *= 1000003;
    // Optional.hashCode is 0 when empty, so the hash of a component without a parent depends only
    // on its component and scopes.
    h$ ^= parentMetadata.hashCode();
    return h$;
  }

}
