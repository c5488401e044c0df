package listeners;

import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;

/** Takes over editing a picked media (picture.selector.SelectionBuilder.setInterceptor). */
public interface SelectionInterceptor extends OnMediaEditInterceptListener {
}
