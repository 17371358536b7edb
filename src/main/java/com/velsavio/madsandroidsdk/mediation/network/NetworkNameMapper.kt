package com.velsavio.madsandroidsdk.mediation.network

import com.velsavio.madsandroidsdk.mediation.network.MediationNetwork.getNetworkAliases
import com.velsavio.madsandroidsdk.mediation.network.MediationNetwork.getNetworkDisplayName
import java.util.Locale
import kotlin.text.Regex

object NetworkNameMapper {
    /**
     * Returns the display name of the first known network whose pattern matches the given name,
     * otherwise the name with spaces replaced by underscores.
     */
    fun mapToNetworkKey(name: String): String {
        // Matching runs on a locale-independent lowercase copy, so aliases must be written in
        // lowercase.
        val lcName = name.lowercase(Locale.ROOT)
        // Patterns are tried in index order and the first match wins, so a name matching several
        // aliases maps to the earliest index.
        for (index in PatternIndexes.indexes(16)) {
            if (Regex(getNetworkAliases(index)).containsMatchIn(lcName)) {
                return getNetworkDisplayName(index)
            }
        }
        // Unknown names keep their original case; only spaces change, so "My Network" becomes
        // "My_Network".
        return name.replace(" ", "_")
    }
}
