package shared.helpers.product.lookup;

import com.amazon.aa.productcompass.ui.data.model.product.Product;

/**
 * The app's outlined product look-up helper.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    /**
     * @return the product's question at the index.
     */
    public static Object questionAt(final Product product, final int index) {
        // No step is null-checked; an index outside the list throws IndexOutOfBoundsException.
        return product.getQuestionInfo().getQuestions().get(index);
    }
}
