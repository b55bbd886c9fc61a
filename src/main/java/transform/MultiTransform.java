package transform;

import java.util.Arrays;
import java.util.Collection;

import com.bumptech.glide.load.engine.Resource;

/**
 * Applies each transformation in turn, each one receiving the previous one's result.
 */
public class MultiTransform implements Transformation {

	private final Collection<Transformation> transformations;
	
	private String cachedId;
	
	public MultiTransform(Transformation... transformations) {
		// At least one is required; with none, transform would return the initial null.
		if(transformations.length < 1) {
			throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
		}
		this.transformations = Arrays.asList(transformations);
    }
	
	@Override
	public Resource transform(Resource resource, int outWidth, int outHeight) {
		Resource previous = resource;
		Resource transformed = null;
        for (Transformation transformation : transformations) {
            transformed = transformation.transform(previous, outWidth, outHeight);
            // recycle() is called only on intermediate results. It is never called on the caller's
            // resource, and never when a step returned its input unchanged, because that object is
            // still the current result.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }

            previous = transformed;
        }
        return transformed;
	}

	@Override
	public String getId() {
		 // Built once from the parts' ids in order and then reused. For example, ids "A" and "B"
		 // give "AB".
		 if (cachedId == null) {
	            StringBuilder builder = new StringBuilder();
	            for (Transformation transformation : transformations) {
	                builder.append(transformation.getId());
	            }
	            cachedId = builder.toString();
	        }

	        return cachedId;
	}
}
