/*
 * Holds one variable element together with an annotation name and three optional parts, checks
 * every argument for null at construction, and exposes each through a package-private accessor.
 * Absent parts are stored as Optional.empty, so the accessors never return null. Equality, hashing
 * and toString all use the same five values, so two instances built from equal arguments count as
 * one entry in the ImmutableSet that BindValueMetadata holds.
 */
package dagger.hilt.android.processor.internal.bindvalue;

import com.squareup.javapoet.ClassName;

import java.util.Optional;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;

final class AutoValue_BindValueMetadata_BindValueElement extends BindValueMetadata.BindValueElement {

  private final VariableElement variableElement;

  private final ClassName annotationName;

  /**
   * Two empty Optionals are equal, so instances that lack the same optional parts can still
   * compare equal.
   */
  private final Optional<AnnotationMirror> qualifier;

  private final Optional<AnnotationMirror> mapKey;

  private final Optional<ExecutableElement> getterElement;

  AutoValue_BindValueMetadata_BindValueElement(
      VariableElement variableElement,
      ClassName annotationName,
      Optional<AnnotationMirror> qualifier,
      Optional<AnnotationMirror> mapKey,
      Optional<ExecutableElement> getterElement) {
    // Checks follow parameter order, so the exception message names the first null argument; all
    // five must be non-null because the other methods dereference them without checks.
    if (variableElement == null) {
      throw new NullPointerException("Null variableElement");
    }
    this.variableElement = variableElement;
    if (annotationName == null) {
      throw new NullPointerException("Null annotationName");
    }
    this.annotationName = annotationName;
    if (qualifier == null) {
      throw new NullPointerException("Null qualifier");
    }
    this.qualifier = qualifier;
    if (mapKey == null) {
      throw new NullPointerException("Null mapKey");
    }
    this.mapKey = mapKey;
    if (getterElement == null) {
      throw new NullPointerException("Null getterElement");
    }
    this.getterElement = getterElement;
  }

  @Override
  VariableElement variableElement() {
    return variableElement;
  }

  @Override
  ClassName annotationName() {
    return annotationName;
  }

  @Override
  Optional<AnnotationMirror> qualifier() {
    return qualifier;
  }

  @Override
  Optional<AnnotationMirror> mapKey() {
    return mapKey;
  }

  @Override
  Optional<ExecutableElement> getterElement() {
    return getterElement;
  }

  @Override
  public String toString() {
    return "BindValueElement{"
        + "variableElement=" + variableElement + ", "
        + "annotationName=" + annotationName + ", "
        + "qualifier=" + qualifier + ", "
        + "mapKey=" + mapKey + ", "
        + "getterElement=" + getterElement
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (o == this) {
      return true;
    }
    // Compares against any BindValueElement through its accessors and stops at the first unequal
    // value, in declaration order.
    if (o instanceof BindValueMetadata.BindValueElement) {
      BindValueMetadata.BindValueElement that = (BindValueMetadata.BindValueElement) o;
      result = (variableElement.equals(that.variableElement()))
          && (annotationName.equals(that.annotationName()))
          && (qualifier.equals(that.qualifier()))
          && (mapKey.equals(that.mapKey()))
          && (getterElement.equals(that.getterElement()));
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each of the five values in order, multiplies by 1000003 and then XORs
    // in that value's hash; for example, after two steps h$ is ((1000003 ^ v) * 1000003) ^ a,
    // where v and a are the hashes of the variable element and the annotation name.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= variableElement.hashCode();
    h$ *= 1000003;
    h$ ^= annotationName.hashCode();
    h$ *= 1000003;
    h$ ^= qualifier.hashCode();
    h$ *= 1000003;
    h$ ^= mapKey.hashCode();
    h$ *= 1000003;
    h$ ^= getterElement.hashCode();
    return h$;
  }

}
