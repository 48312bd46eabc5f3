package syrenia.competitive;

/**
 * A failed refresh is handled as a failed load.
 */
class RequestFailureListener extends LoadFailureListener {
    RequestFailureListener(CompetitiveFragment fragment) {
        super(fragment);
    }
}
