/*
 * Chain step that rewrites a file entry's path through PathHelper for scoped storage, logs the
 * result and passes the entry on to the next step.
 */
package bytedance.storage.resolver;

import android.content.Context;

import bytedance.storage.error.PathException;
import bytedance.storage.path.FileEntry;
import bytedance.storage.path.PathResolver;
import bytedance.util.Logger2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ResolverInterceptor implements PathResolver {
    private Context mContext;

    public ResolverInterceptor(Context context) {
        mContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        mContext = ZeusTransformUtils.wrapperContext(mContext, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public FileEntry resolve(Chain chain2) throws PathException {
        Chain chain = (Chain) ZeusTransformUtils.wrapperContextForParams(chain2, Chain.class,
                "com.bytedance.minigame.transfer.plugin");
        FileEntry entry = chain.getFile();
        // Mutates the entry in place; a PathException, such as for a public media folder,
        // propagates before proceed, so later steps never run.
        entry.setPath(PathHelper.getInstance().resolvePath(entry.getPath(), mContext));
        Logger2.e("PathResolver:" + entry.getPath());
        // Returns whatever the later steps produce, which may differ from the entry passed in.
        entry = chain.proceed(entry);
        return entry;
    }
}
