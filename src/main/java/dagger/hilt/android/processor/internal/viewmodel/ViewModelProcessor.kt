/*
 * Runs at compile time for classes annotated with @HiltViewModel and generates a module for each
 * one. processEach handles each annotated class only once per round, using parsedElements to skip
 * repeats. For each new class it builds metadata and passes it to ViewModelModuleGenerator.
 * postRoundProcess empties the set after every round.
 */
package dagger.hilt.android.processor.internal.viewmodel

import dagger.hilt.android.processor.internal.AndroidClassNames
import dagger.hilt.android.shaded.auto.common.MoreElements
import dagger.hilt.processor.internal.BaseProcessor
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.SourceVersion
import javax.lang.model.element.Element
import javax.lang.model.element.TypeElement

/** Annotation processor for {@code @HiltViewModel} annotated classes. */
class ViewModelProcessor : BaseProcessor() {

  /**
   * Holds the types already handled in the current round; add returns false for a repeat, which
   * skips it.
   */
  private val parsedElements = mutableSetOf<TypeElement>()

  override fun getSupportedAnnotationTypes() =
    setOf(AndroidClassNames.HILT_VIEW_MODEL.toString())

  override fun getSupportedSourceVersion(): SourceVersion {
    return SourceVersion.latest()
  }

  override fun processEach(annotation: TypeElement, element: Element) {
    val typeElement = MoreElements.asType(element)
    if (parsedElements.add(typeElement)){
      val metadata = ViewModelMetadata.create(processingEnv, typeElement)
      // A null result from create means no module is generated for this class.
      metadata?.let { ViewModelModuleGenerator(processingEnv, it).generate() }
    }
  }

  override fun postRoundProcess(roundEnv: RoundEnvironment) {
    // Clearing here means each round starts with an empty set.
    parsedElements.clear()
  }
}
