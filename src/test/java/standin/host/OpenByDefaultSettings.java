/*
 * Builds a checkable list of the web hosts of the package named in the starting intent's package:
 * URI. It reads each host's state from the domain verification service and writes each tap back to
 * it, so the list both shows and changes the selection that service keeps.
 */
package standin.host;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's Settings app's "open by default" screen (PhonePackages registers it for the intent an app starts):
 * a row for each web host of the links of the package the intent names, checked while the host is verified or
 * selected; a tap selects the host for the package, or unselects it, through the domain verification service, which
 * keeps the selection.
 */
public class OpenByDefaultSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this program, PhonePackages backs this manager with its DomainVerification object.
        DomainVerificationManager manager = getSystemService(DomainVerificationManager.class);
        DomainVerificationUserState state;
        try {
            // For data such as package:some.app, the scheme-specific part is the package name. An
            // unknown package raises NameNotFoundException, which is rethrown unchecked, so the
            // screen fails to open.
            state = manager.getDomainVerificationUserState(getIntent().getData().getSchemeSpecificPart());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Copied into a list so the row order stays fixed, and a row's position names the same
        // host in the click handler.
        List<String> hosts = new ArrayList<>(state.getHostToStateMap().keySet());
        ListView rows = new ListView(this);
        rows.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        rows.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, hosts));
        for (int i = 0; i < hosts.size(); i++) {
            // Any state other than none counts as checked, so verified and selected hosts both
            // start checked.
            rows.setItemChecked(i, state.getHostToStateMap().get(hosts.get(i))
                    != DomainVerificationUserState.DOMAIN_STATE_NONE);
        }
        // In multiple-choice mode the list toggles the row before calling this listener, so
        // isItemChecked already gives the new state: checking a row selects its host, and clearing
        // a row unselects it.
        rows.setOnItemClickListener((list, row, position, id) -> {
            try {
                manager.setDomainVerificationUserSelection(state.getIdentifier(),
                        Collections.singleton(hosts.get(position)), rows.isItemChecked(position));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        setContentView(rows);
    }
}
