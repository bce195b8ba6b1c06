/*
 * Immutable value holding a type element, an optional install-in annotation mirror and an
 * annotation class name. The constructor rejects each null argument with a NullPointerException
 * that names the field. equals, hashCode and toString all use the three fields in their declared
 * order.
 */
package dagger.hilt.processor.internal.aggregateddeps;

import com.squareup.javapoet.ClassName;

import java.util.Optional;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.TypeElement;

final class AutoValue_PkgPrivateMetadata extends PkgPrivateMetadata {
  private final TypeElement typeElement;
  private final Optional<AnnotationMirror> optionalInstallInAnnotationMirror;
  private final ClassName annotation;

  AutoValue_PkgPrivateMetadata(
      TypeElement typeElement,
      Optional<AnnotationMirror> optionalInstallInAnnotationMirror,
      ClassName annotation) {
    if (typeElement == null) {
      throw new NullPointerException("Null typeElement");
    }
    this.typeElement = typeElement;
    // An absent annotation mirror must be passed as Optional.empty(). A null Optional is rejected
    // here, so the getter never returns null.
    if (optionalInstallInAnnotationMirror == null) {
      throw new NullPointerException("Null optionalInstallInAnnotationMirror");
    }
    this.optionalInstallInAnnotationMirror = optionalInstallInAnnotationMirror;
    if (annotation == null) {
      throw new NullPointerException("Null annotation");
    }
    this.annotation = annotation;
  }

  @Override
  TypeElement getTypeElement() {
    return typeElement;
  }

  @Override
  Optional<AnnotationMirror> getOptionalInstallInAnnotationMirror() {
    return optionalInstallInAnnotationMirror;
  }

  @Override
  ClassName getAnnotation() {
    return annotation;
  }

  @Override
  public String toString() {
    return "PkgPrivateMetadata{"
        + "typeElement=" + typeElement + ", "
        + "optionalInstallInAnnotationMirror=" + optionalInstallInAnnotationMirror + ", "
        + "annotation=" + annotation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The values are read through the getters of any PkgPrivateMetadata. Equality therefore
    // depends on the three values and not on the concrete class.
    if (o instanceof PkgPrivateMetadata) {
      PkgPrivateMetadata that = (PkgPrivateMetadata) o;
      return this.typeElement.equals(that.getTypeElement())
          && this.optionalInstallInAnnotationMirror.equals(that.getOptionalInstallInAnnotationMirror())
          && this.annotation.equals(that.getAnnotation());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The fold computes h = (h * 1000003) ^ fieldHash for each field in turn. For example, if
    // typeElement hashes to 5, the first step gives 1 * 1000003 ^ 5 = 1000006. Because the order
    // is fixed, the same three values always give the same hash, which matches equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= typeElement.hashCode();
    h$ *= 1000003;
    h$ ^= optionalInstallInAnnotationMirror.hashCode();
    h$ *= 1000003;
    h$ ^= annotation.hashCode();
    return h$;
  }
}
