/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * CommonHandlers: the area of shared lookups served from the data file (stubs/server/data.json):
 *   /index.php/api5/woyao/get_forum_classify  post categories
 *   /index.php/api5/woyao/get_area_id         the id of a city or county by its name
 *   /index.php/api5/woyao/get_county_id       the same, under the name the merchant lists send
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

public class CommonHandlers implements Area {

    @Override
    public void register(BackendServer s) {
        // Read by velderel PostClassifyActivity / FragmentBar(2) as GsonObjModel<List<ClassifyModel>>
        // (name, id, file, second_level [{id, name}]) and by talrolor ReleaseFrament through
        // EasyJson as ReleaseClassifyResult (resultCode [{id, name, file}]). Takes no parameters.
        s.on("/index.php/api5/woyao/get_forum_classify", r -> ok(r.data().json("forum_classify")));

        // area_name (a city or county name, as the location gives it: "郑州市" or "郑州") ->
        // {"area_id": id, "area_name": name}. SplashActivity and FragmentHome store area_id as
        // LocationCounty_ID. An unknown name answers "40000" with a message (shown in a toast).
        s.on("/index.php/api5/woyao/get_area_id", r -> areaId(r, r.need("area_name")));
        // county_name (the located district) -> {"area_id": id}: the merchant lists' CountryIdInfo.
        s.on("/index.php/api5/woyao/get_county_id", r -> areaId(r, r.need("county_name")));
    }

    private static Object areaId(Req r, String name) {
        Data.Region region = r.data().cityOrCounty(name);
        if (region == null) {
            return fail(Reply.REFUSED, "暂未开通该地区: " + name);
        }
        return ok(obj("area_id", region.id, "area_name", region.name));
    }
}
