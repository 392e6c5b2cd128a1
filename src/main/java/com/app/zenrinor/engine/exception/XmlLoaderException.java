package com.app.zenrinor.engine.exception;

public class XmlLoaderException {

}
