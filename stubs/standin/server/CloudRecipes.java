/*
 * Stand-in cloud server (not part of the app), see CloudServer: the cooker's recipes and records (HTTP CookerApi/CookerRecipe/Home, Search, Detail, RecipeListByCategoryID, RecipeImgs; CookerApi/Cooker/CookerRecord).
 */
package standin.server;

final class CloudRecipes extends CloudPart {

    CloudRecipes(CloudServer cloud) {
        super(cloud);
    }
}
